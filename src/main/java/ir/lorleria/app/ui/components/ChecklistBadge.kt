/*
 * Draws a compact checklist progress badge. It shows a label with the done and total counts in
 * Persian digits, next to a thin bar filled in proportion to done over total. Screen readers hear
 * the whole row as one description.
 */
package ir.lorleria.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.res.stringResource
import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.domain.model.ChecklistProgress

@Composable
fun ChecklistBadge(progress: ChecklistProgress, modifier: Modifier = Modifier) {
    // Nothing is shown when the total is zero or negative, which also keeps the division below
    // from producing NaN or infinity.
    if (progress.total <= 0) return

    val done = PersianDigits.digits(progress.done)
    val total = PersianDigits.digits(progress.total)
    val description = stringResource(R.string.checklist_progress, done, total)
    // For example, 3 done out of 4 gives 0.75, so the bar fills three quarters of its 32dp width.
    val fraction = progress.done.toFloat() / progress.total
    val progressColor = MaterialTheme.colorScheme.primary
    val trackColor = MaterialTheme.colorScheme.secondaryContainer

    // With mergeDescendants, screen readers announce the row as a single node using the
    // checklist_progress text, rather than reading the label and the bar separately.
    Row(
        modifier = modifier.semantics(mergeDescendants = true) { contentDescription = description },
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.checklist_badge, done, total),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurface,
        )
        Canvas(
            modifier =
                Modifier
                    .width(32.dp)
                    .height(3.dp)
                    .semantics { progressBarRangeInfo = ProgressBarRangeInfo(fraction, 0f..1f) },
        ) {
            // Using half the 3dp height as the corner radius gives both the track and the fill
            // fully rounded ends.
            val radius = size.height / 2f
            drawRoundRect(color = trackColor, cornerRadius = CornerRadius(radius, radius))
            // At zero progress only the track is drawn, so no zero-width fill is painted.
            if (fraction > 0f) {
                // The fill begins at size.width minus arcWidth. At 0.75 on a 32dp bar it covers
                // 8dp to 32dp and grows leftward as progress rises.
                val arcWidth = size.width * fraction
                // Fill from the right edge.
                drawRoundRect(
                    color = progressColor,
                    topLeft = Offset(size.width - arcWidth, 0f),
                    size = Size(arcWidth, size.height),
                    cornerRadius = CornerRadius(radius, radius),
                )
            }
        }
    }
}
