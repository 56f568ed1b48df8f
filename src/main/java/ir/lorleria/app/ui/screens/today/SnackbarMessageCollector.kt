/*
 * Shows each emitted UiMessage as a Snackbar, and waits for its SnackbarResult before the flow can
 * deliver the next message.
 */
package ir.lorleria.app.ui.screens.today

import android.content.res.Resources

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult

import ir.lorleria.app.ui.components.UiMessage
import ir.lorleria.app.ui.components.showUiMessage

import kotlinx.coroutines.flow.FlowCollector

/** Collects one-off [UiMessage]s and shows them as Snackbars. */
class SnackbarMessageCollector(
    private val snackbar: SnackbarHostState,
    private val resources: Resources,
) : FlowCollector<UiMessage> {
    override suspend fun emit(value: UiMessage) {
        val result = snackbar.showUiMessage(value, resources)
        // The action runs only when the user pressed the Snackbar button; dismissal, or a null
        // action, leaves nothing to run.
        if (result == SnackbarResult.ActionPerformed) value.action?.invoke()
    }
}
