package ir.lorleria.app.ui.screens.me

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.x
import kotlinx.coroutines.f
import kotlinx.coroutines.k

// Writes the exported JSON held in screen-local state to the user-chosen document URI
// off the main thread, then reports success or failure to the view model.
internal class MeSaveExportBlock(
    private val viewModel: MeViewModel,
    private val context: Context,
    private val uri: Uri,
    private val pendingJson: x<String>,
) : suspend (f) -> Unit {
    override suspend fun invoke(scope: f) {
        val ok =
            kotlinx.coroutines.a.c(k.b()) {
                // Any exception from opening or writing becomes false. The user then gets
                // exportFailed instead of an error escaping.
                runCatching {
                    // A null stream for the URI also counts as failure. use closes the stream even
                    // when write throws.
                    context.contentResolver.openOutputStream(uri)?.use { stream ->
                        stream.write(pendingJson.value.toByteArray(Charsets.UTF_8))
                        true
                    } ?: false
                }.getOrElse { false }
            }
        if (ok) viewModel.exportSaved() else viewModel.exportFailed()
    }
}
