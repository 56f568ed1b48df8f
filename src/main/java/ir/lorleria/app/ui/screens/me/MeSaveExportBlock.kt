package ir.lorleria.app.ui.screens.me

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Writes the exported JSON held in screen-local state to the user-chosen document URI
// off the main thread, then reports success or failure to the view model.
internal class MeSaveExportBlock(
    private val viewModel: MeViewModel,
    private val context: Context,
    private val uri: Uri,
    private val pendingJson: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ok =
            withContext(Dispatchers.IO) {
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
