/*
 * A suspending function value that asks the held FocusRequester for focus when it runs. The
 * coroutine scope it receives goes unused.
 */
package ir.lorleria.app.ui.screens.lists

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

private class FocusOnCreateAction(
    private val focusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        focusRequester.requestFocus()
    }
}
