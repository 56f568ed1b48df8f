/*
 * Draws the app's pill-shaped chips. LorleriaChip is a display-only pill of text with an optional
 * 14dp icon in colors the caller picks. LorleriaSelectableChip wraps a Material FilterChip that
 * switches to the accent colors when selected. PriorityChip maps a TaskPriority to a localized
 * label and a color pair, then draws it with LorleriaChip. All three use LorleriaPillShape; only
 * the selectable chip responds to taps.
 */
package ir.lorleria.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ir.lorleria.app.R
import ir.lorleria.app.domain.model.TaskPriority
import ir.lorleria.app.ui.theme.LorleriaPillShape
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaColors

/** A small pill that only shows: an optional leading icon and the text, in the given colors. */
@Composable
fun LorleriaChip(
    text: String,
    containerColor: Color,
    contentColor: Color,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
) {
    // This Surface has no onClick, so the pill takes no taps, and the contentColor given here is
    // the color the Icon and Text below inherit.
    Surface(modifier = modifier, shape = LorleriaPillShape, color = containerColor, contentColor = contentColor) {
        Row(
            modifier = Modifier.padding(horizontal = Spacing.s2, vertical = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(Spacing.s1),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Decorative: the text says it all.
            if (icon != null) Icon(icon, contentDescription = null, modifier = Modifier.size(14.dp))
            // The text sets no color of its own, so it takes the contentColor from the Surface.
            Text(text = text, style = MaterialTheme.typography.labelMedium)
        }
    }
}

/** A pill-shaped choice chip; selected ones take the accent colors. */
@Composable
fun LorleriaSelectableChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the selected colors are overridden; an unselected chip keeps the FilterChipDefaults
    // colors.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label) },
        modifier = modifier,
        shape = LorleriaPillShape,
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = MaterialTheme.lorleriaColors.accentSoft,
            selectedLabelColor = MaterialTheme.lorleriaColors.accentText,
        ),
    )
}

/** The task's priority as a chip; high priority is accent-colored. */
@Composable
fun PriorityChip(priority: TaskPriority, modifier: Modifier = Modifier) {
    // Only HIGH gets the accent pair. MEDIUM and LOW both use the surfaceVariant colors, so they
    // differ by label alone.
    val high = priority == TaskPriority.HIGH
    LorleriaChip(
        text = stringResource(
            when (priority) {
                // The when has no else branch, so a new TaskPriority entry will not compile until
                // it is given a string here.
                TaskPriority.HIGH -> R.string.priority_high
                TaskPriority.MEDIUM -> R.string.priority_medium
                TaskPriority.LOW -> R.string.priority_low
            },
        ),
        containerColor = if (high) MaterialTheme.lorleriaColors.accentSoft else MaterialTheme.colorScheme.surfaceVariant,
        contentColor = if (high) MaterialTheme.lorleriaColors.accentText else MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = modifier,
    )
}
