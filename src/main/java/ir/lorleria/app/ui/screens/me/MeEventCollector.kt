package ir.lorleria.app.ui.screens.me

import androidx.compose.runtime.x
import kotlinx.coroutines.flow.b

/** Maps one-shot events to dismissing the modal sheet. */
internal class MeEventCollector(
    private val sheet: x<MeSheet?>,
) : b<MeEvent> {
    override suspend fun emit(event: MeEvent) {
        // Each listed event clears the sheet, so no sheet stays open after it.
        when (event) {
            MeEvent.PhoneChanged,
            MeEvent.PasswordChanged,
            MeEvent.FeedbackSent,
            -> sheet.value = null
        }
    }
}
