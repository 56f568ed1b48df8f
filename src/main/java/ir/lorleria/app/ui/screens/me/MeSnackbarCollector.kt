package ir.lorleria.app.ui.screens.me

import android.content.res.Resources
import androidx.compose.material3.b0
import androidx.compose.material3.z
import ir.lorleria.app.ui.components.UiMessage
import ir.lorleria.app.ui.components.showUiMessage
import kotlinx.coroutines.flow.b

/** Surfaces one-shot feedback as a Snackbar and runs the message's action when it is performed. */
internal class MeSnackbarCollector(
    private val snackbar: z,
    private val resources: Resources,
) : b<UiMessage> {
    override suspend fun emit(message: UiMessage) {
        // The message's action runs only when the result is ActionPerformed. Any other result, or
        // a null action, runs nothing.
        if (
            showUiMessage(snackbar = snackbar, message = message, resources = resources) ==
            b0.ActionPerformed
        ) {
            message.action?.invoke()
        }
    }
}
