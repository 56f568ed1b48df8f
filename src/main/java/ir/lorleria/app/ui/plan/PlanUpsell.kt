package ir.lorleria.app.ui.plan

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import ir.lorleria.app.R
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.theme.Spacing

/** The Plus upgrade card: a title, a body and a button that hands off to the web
 *  purchase page. If the external page can't be opened, an error line is shown and
 *  [onPurchaseUnavailable] is invoked. */
@Composable
fun PlanUpsellCard(
    title: String,
    body: String,
    modifier: Modifier = Modifier,
    onPurchaseUnavailable: (() -> Unit)? = null,
) {
    // Read during composition because composition locals cannot be read inside the onClick lambda.
    val context = LocalContext.current
    // When a LocalOpenPlus handler is provided, the button calls it instead of
    // opening the external web purchase page.
    val openPlus = LocalOpenPlus.current
    // Remembered per card, so it survives recomposition but resets when the card leaves
    // composition.
    var failed by remember { mutableStateOf(false) }
    Surface(modifier = modifier.fillMaxWidth(), shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.surface) {
        Column(modifier = Modifier.padding(Spacing.s4), verticalArrangement = Arrangement.spacedBy(Spacing.s2), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(title, style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onSurface)
            Text(body, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            LorleriaButton(
                text = stringResource(R.string.plan_see_plus),
                onClick = {
                    if (openPlus != null) {
                        // This path never touches failed, so an error line from an earlier attempt
                        // stays visible.
                        openPlus()
                    } else {
                        // Reassigned on every click, so a later successful open clears the error
                        // line; the callback fires on each failed attempt.
                        failed = !PlanLinks.openPurchase(context)
                        if (failed) onPurchaseUnavailable?.invoke()
                    }
                },
                style = LorleriaButtonStyle.Secondary,
            )
            if (failed) {
                Text(stringResource(R.string.plan_open_failed), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
            }
        }
    }
}
