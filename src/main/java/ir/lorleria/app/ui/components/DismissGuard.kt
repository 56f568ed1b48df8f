/*
 * Routes every dismiss request for a screen with text fields through one decision: a focused field
 * is unfocused and the keyboard hidden, otherwise a discard confirmation is shown when asked for,
 * otherwise the screen is dismissed. The guard returns a focus modifier, the request function, a
 * dialog composable and a shared action slot that the container fills through clearFocus. A
 * separate helper gives the keyboard's bottom inset in Dp, taking the larger of Compose's inset
 * and one read from a probe view.
 */
package ir.lorleria.app.ui.components

import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import ir.lorleria.app.R
import kotlin.math.max

@Composable
fun rememberDismissGuard(
    askBeforeDiscard: Boolean,
    onDismiss: () -> Unit,
): DismissGuard {
    val keyboard = LocalSoftwareKeyboardController.current

    val fieldFocused = remember { mutableStateOf(false) }
    val showConfirm = remember { mutableStateOf(false) }

    val currentAsk = rememberUpdatedState(askBeforeDiscard)
    val currentOnDismiss = rememberUpdatedState(onDismiss)
    // Holds a no-op until the container sets clearFocus, so a dismiss from a focused field then
    // only hides the keyboard.
    val dismissAction = remember { mutableStateOf<() -> Unit>({}) }

    // The keys are stable holders, so the lambda reads the latest askBeforeDiscard and onDismiss
    // without being rebuilt; only a new keyboard controller rebuilds it.
    val requestDismiss: () -> Unit = remember(keyboard, currentAsk, currentOnDismiss) {
        {
            when {
                // Focus is checked first, so a dismiss that arrives while a field is focused only
                // leaves the field; fieldFocused turns false only when onFocusChanged reports the
                // loss of focus.
                fieldFocused.value -> {
                    keyboard?.hide()
                    dismissAction.value()
                }
                currentAsk.value -> showConfirm.value = true
                else -> currentOnDismiss.value()
            }
        }
    }

    // System back uses the same path as every other dismiss.
    BackHandler(onBack = requestDismiss)

    val fieldFocus = Modifier.onFocusChanged { fieldFocused.value = it.isFocused }

    val overlay: @Composable () -> Unit = {
        if (showConfirm.value) {
            // Confirming hides the dialog, then calls the latest onDismiss; cancelling only hides
            // it.
            LorleriaAlert(
                tone = LorleriaAlertTone.Question,
                title = stringResource(R.string.capture_discard_title),
                body = stringResource(R.string.capture_discard_body),
                confirmText = stringResource(R.string.capture_discard_confirm),
                onConfirm = {
                    showConfirm.value = false
                    currentOnDismiss.value()
                },
                onDismiss = { showConfirm.value = false },
                dismissText = stringResource(R.string.capture_discard_cancel),
            )
        }
    }

    return DismissGuard(fieldFocus, requestDismiss, overlay, dismissAction)
}

@Composable
fun rememberImeLift(): Dp {
    val density = LocalDensity.current
    val imeBottom = WindowInsets.ime.getBottom(density)

    val imeBottomPx = remember { mutableIntStateOf(0) }
    val view = LocalView.current
    DisposableEffect(view) {
        // Probe view attached to the host view to observe IME insets directly.
        val probe = View(view.context)
        ViewCompat.setOnApplyWindowInsetsListener(probe) { _, insets ->
            imeBottomPx.intValue = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            insets
        }
        (view as? ViewGroup)?.addView(probe)
        // Seeds the value from the current insets so it is correct before the first dispatch
        // reaches the probe.
        ViewCompat.getRootWindowInsets(view)?.let {
            imeBottomPx.intValue = it.getInsets(WindowInsetsCompat.Type.ime()).bottom
        }
        // The effect is keyed on the view, so a new host view gets its own probe.
        onDispose { (view as? ViewGroup)?.removeView(probe) }
    }

    // Example: Compose reports 0 px and the probe 840 px at density 2.625, which gives 320 dp.
    return with(density) { max(imeBottom, imeBottomPx.intValue).toDp() }
}

/**
 * What [rememberDismissGuard] hands back: [focusProbe] goes on the content that holds the fields,
 * every dismiss path calls [requestDismiss], and [confirmDialog] is composed beside the content.
 */
class DismissGuard(
    val focusProbe: Modifier,
    val requestDismiss: () -> Unit,
    val confirmDialog: @Composable () -> Unit,
    private val dismissAction: MutableState<() -> Unit>,
) {
    /** Run instead of dismissing while a field has focus; the container sets it to clear focus. */
    var clearFocus: () -> Unit
        get() = dismissAction.value
        set(value) {
            // Writes the shared state that requestDismiss reads.
            dismissAction.value = value
        }
}
