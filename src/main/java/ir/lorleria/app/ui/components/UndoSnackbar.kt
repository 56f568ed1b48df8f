/*
 * Shows a short message with one action button as a Material 3 snackbar, shaped and padded by the
 * app theme, while the caller supplies the text and decides what the action does.
 */
package ir.lorleria.app.ui.components

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.LorleriaPillShape
import ir.lorleria.app.ui.theme.lorleriaTouchTarget

/**
 * The app-styled undo snackbar: a pill-shaped [Snackbar] carrying the message and a
 * single action [TextButton] that invokes [onAction].
 */
@Composable
fun UndoSnackbar(
    message: String,
    actionLabel: String,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The theme padding is chained after the caller's modifier, so it insets the snackbar within
    // whatever size or placement the caller applies.
    Snackbar(
        modifier = modifier.padding(Spacing.s4),
        shape = LorleriaPillShape,
        action = {
            TextButton(
                onClick = onAction,
                modifier = Modifier.defaultMinSize(minHeight = lorleriaTouchTarget),
            ) {
                // Snackbar's default container uses the inverse surface colour, so the label takes
                // inversePrimary to stay readable against it.
                Text(
                    text = actionLabel,
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.inversePrimary,
                )
            }
        },
    ) {
        // The message sits in the snackbar's content slot, beside the action button.
        Text(text = message, style = MaterialTheme.typography.bodyLarge)
    }
}
