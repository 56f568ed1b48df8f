/*
 * Collects UI messages from a flow and shows each one as a snackbar through showUiMessage, using
 * the given resources. emit does not return until showUiMessage gives back its result.
 */
package ir.lorleria.app.ui.screens.lists

import android.content.res.Resources
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import ir.lorleria.app.ui.components.UiMessage
import ir.lorleria.app.ui.components.showUiMessage
import kotlinx.coroutines.flow.FlowCollector

internal class ListDetailSnackbarCollector(
    private val snackbarHostState: SnackbarHostState,
    private val resources: Resources,
) : FlowCollector<UiMessage> {
    override suspend fun emit(value: UiMessage) {
        val result = snackbarHostState.showUiMessage(value, resources)
        // The message's callback runs only when the user taps the snackbar's action. A dismissal
        // or a message with no action does nothing.
        if (result == SnackbarResult.ActionPerformed) {
            value.action?.invoke()
        }
    }
}
