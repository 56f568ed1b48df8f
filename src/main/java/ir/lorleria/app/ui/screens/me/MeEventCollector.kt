/*
 * Sets the shared sheet state to null whenever a MeEvent is received from the flow being
 * collected.
 */
package ir.lorleria.app.ui.screens.me

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/** Maps one-shot events to dismissing the modal sheet. */
internal class MeEventCollector(
    private val sheet: MutableState<MeSheet?>,
) : FlowCollector<MeEvent> {
    override suspend fun emit(event: MeEvent) {
        // The three listed events share a single branch, so each of them clears the sheet in the
        // same way.
        when (event) {
            MeEvent.PhoneChanged,
            MeEvent.PasswordChanged,
            MeEvent.FeedbackSent,
            -> sheet.value = null
        }
    }
}
