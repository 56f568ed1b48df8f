/*
 * Draws a section header row with an optional leading icon, the title, an optional count chip and,
 * when onToggle is set, a chevron that rotates with the expanded state. The caller owns the
 * expanded state and passes it in together with onToggle. The header only mirrors that state
 * through the chevron angle and reports taps back through onToggle. Passing expanded without
 * onToggle shows no change, because the chevron is drawn only when onToggle is set.
 */
package ir.lorleria.app.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaTouchTarget

@Composable
fun LorleriaSectionHeader(
    title: String,
    modifier: Modifier = Modifier,
    count: Int? = null,
    countLabel: String? = null,
    icon: ImageVector? = null,
    iconTint: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    expanded: Boolean? = null,
    onToggle: (() -> Unit)? = null,
) {
    // Chevron points sideways only when the section is explicitly collapsed
    val chevronRotation by animateFloatAsState(
        targetValue = if (expanded == false) -90f else 0f,
        label = "section-chevron",
    )

    // The minimum touch-target height is applied whether or not the header is clickable, so
    // toggleable and static headers share the same minimum height.
    var headerModifier = modifier
        .defaultMinSize(minHeight = lorleriaTouchTarget)
    if (onToggle != null) {
        // Clickable is chained before the padding, so the tap area covers the padded row, and
        // Role.Button lets accessibility services announce the header as a button.
        headerModifier = headerModifier.clickable(
            role = Role.Button,
            onClick = onToggle,
        )
    }

    Row(
        modifier = headerModifier.padding(vertical = Spacing.s1),
        horizontalArrangement = Arrangement.spacedBy(Spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = iconTint,
            )
        }
        Text(
            title,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
        )
        // countLabel replaces the number only when count is set. For example, count = 3 with no
        // label shows "3", while a label without a count shows no chip at all.
        if (count != null) {
            LorleriaChip(
                text = countLabel ?: count.toString(),
                containerColor = MaterialTheme.colorScheme.surfaceVariant,
                contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        if (onToggle != null) {
            // This spacer adds to the spacedBy gap, which pushes the chevron a little further from
            // the chip or title.
            Spacer(Modifier.width(Spacing.s1))
            Icon(
                imageVector = Icons.Filled.KeyboardArrowDown,
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .rotate(chevronRotation),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
