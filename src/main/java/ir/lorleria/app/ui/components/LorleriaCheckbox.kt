package ir.lorleria.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaTouchTarget

/**
 * A checkbox whose whole row, at least a touch target in size, toggles it. With [hideLabel] the
 * [label] is only spoken; [contentDescription] names a checkbox that has no label.
 */
@Composable
fun LorleriaCheckbox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    enabled: Boolean = true,
    hideLabel: Boolean = false,
    contentDescription: String? = null,
) {
    val spoken = contentDescription ?: label?.takeIf { hideLabel }
    Row(
        modifier = modifier
            .defaultMinSize(minWidth = lorleriaTouchTarget, minHeight = lorleriaTouchTarget)
            .toggleable(value = checked, enabled = enabled, role = Role.Checkbox, onValueChange = onCheckedChange)
            .semantics { if (spoken != null) this.contentDescription = spoken },
        horizontalArrangement = Arrangement.spacedBy(Spacing.s2, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The row handles taps, so the box itself takes none.
        Checkbox(checked = checked, onCheckedChange = null, enabled = enabled)
        if (label != null && !hideLabel) {
            Text(label, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurface)
        }
    }
}
