package ir.lorleria.app.ui.screens.me

import android.content.res.Resources
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import ir.lorleria.app.ui.components.UiMessage
import ir.lorleria.app.ui.components.showUiMessage
import kotlinx.coroutines.flow.FlowCollector

/** Surfaces one-shot feedback as a Snackbar and runs the message's action when it is performed. */
internal class MeSnackbarCollector(
    private val snackbar: SnackbarHostState,
    private val resources: Resources,
) : FlowCollector<UiMessage> {
    override suspend fun emit(message: UiMessage) {
        // The message's action runs only when the result is ActionPerformed. Any other result, or
        // a null action, runs nothing.
        if (
            snackbar.showUiMessage(message, resources) ==
            SnackbarResult.ActionPerformed
        ) {
            message.action?.invoke()
        }
    }
}
