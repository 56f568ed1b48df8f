package ir.lorleria.app.ui.screens.archive

import android.content.res.Resources
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import ir.lorleria.app.ui.components.UiMessage
import ir.lorleria.app.ui.components.showUiMessage
import kotlinx.coroutines.flow.FlowCollector

/** Shows each collected message in the snackbar and runs its action when the user taps it. */
private class UiMessageCollector(
    private val snackbar: SnackbarHostState,
    private val resources: Resources,
) : FlowCollector<UiMessage> {
    /**
     * Each message's snackbar call is awaited before emit returns, so the collector handles one
     * message at a time, in order.
     */
    override suspend fun emit(message: UiMessage) {
        if (snackbar.showUiMessage(message, resources) == SnackbarResult.ActionPerformed) {
            // A tap with no action set does nothing further.
            message.action?.invoke()
        }
    }
}
