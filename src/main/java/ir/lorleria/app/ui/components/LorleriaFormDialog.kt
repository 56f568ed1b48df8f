/*
 * Shows a form in a focusable popup, centred over a tinted full-screen scrim, with a width-capped,
 * scrollable panel. Every way out goes through the one guard callback `requestDismiss`: back
 * press, the popup's own dismiss request, scrim taps, and the callback handed to the form content.
 * The guard is created in the caller's composition before the popup, and the popup then fills in
 * its focus-clearing hook. Its confirmation dialog is composed last, outside the popup.
 */
package ir.lorleria.app.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import ir.lorleria.app.ui.theme.Spacing

/**
 * Opacity applied to `inverseSurface` for the scrim tint behind the panel.
 */
private const val SCRIM_ALPHA = 0.45f
/**
 * Upper bound on panel width; on narrower screens the panel takes the full width left inside the
 * scrim's padding.
 */
private val DIALOG_MAX_WIDTH = 400.dp

/**
 * Form panel shown in a focusable popup over a dimmed scrim.
 *
 * Back presses, taps on the scrim and the `requestDismiss` handed to [content]
 * all go through the dismiss guard built from [askBeforeDiscard] and
 * [onDismiss]; the guard's confirmation dialog is composed after the popup.
 */
@Composable
fun LorleriaFormDialog(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    askBeforeDiscard: Boolean = false,
    content: @Composable ColumnScope.(requestDismiss: () -> Unit) -> Unit,
) {
    // Remembered outside the popup, so the same guard serves both the popup content and the
    // confirmation dialog at the end.
    val guard = rememberDismissGuard(askBeforeDiscard, onDismiss)

    Popup(
        alignment = Alignment.Center,
        onDismissRequest = guard.requestDismiss,
        properties = PopupProperties(focusable = true, dismissOnBackPress = true),
    ) {
        val focusManager = LocalFocusManager.current
        // The focus manager is read inside the popup content, so it is the popup's own. Keying
        // `remember` on it keeps the lambda unchanged across recompositions.
        guard.clearFocus = remember(focusManager) { { focusManager.clearFocus() } }

        BackHandler(onBack = guard.requestDismiss)

        // Scrim: fills the popup, lifts above the keyboard and routes taps to the guard.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.inverseSurface.copy(alpha = SCRIM_ALPHA))
                .padding(bottom = rememberImeLift())
                .padding(Spacing.s5)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = guard.requestDismiss,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // `maxHeight` is measured after the keyboard lift and padding, so the panel never
            // grows past the visible space. Taller forms scroll inside the Column.
            Surface(
                modifier = modifier
                    .widthIn(max = DIALOG_MAX_WIDTH)
                    .fillMaxWidth()
                    .heightIn(max = maxHeight)
                    .then(guard.focusProbe)
                    // Swallows taps on the panel so they don't reach the scrim.
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {},
                    ),
                shape = MaterialTheme.shapes.extraLarge,
                color = MaterialTheme.colorScheme.secondaryContainer,
                shadowElevation = 6.dp,
            ) {
                // Padding comes after `verticalScroll`, so the inner spacing scrolls along with
                // the fields.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(Spacing.s5),
                    verticalArrangement = Arrangement.spacedBy(Spacing.s3),
                ) {
                    // Passing `requestDismiss` lets a form's own cancel or close actions share the
                    // same guarded path as back and scrim taps.
                    content(guard.requestDismiss)
                }
            }
        }
    }

    // Composed after and outside the popup.
    guard.confirmDialog()
}
