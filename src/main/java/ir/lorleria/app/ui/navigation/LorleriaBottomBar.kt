/*
 * Draws a bottom navigation bar with one equally wide tab for each LorleriaDestination entry, and
 * highlights the tab whose route equals the first path segment of the current route. The public
 * composable handles layout and matches routes to tabs. A private item composable draws each tab
 * and animates its icon color, label color and background pill width toward selected or unselected
 * targets. A tap only calls onSelect, so the highlight moves only after the caller passes a new
 * currentRoute.
 */
package ir.lorleria.app.ui.navigation

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import ir.lorleria.app.ui.theme.LocalMotionEnabled
import ir.lorleria.app.ui.theme.Spacing

@Composable
fun LorleriaBottomBar(
    currentRoute: String?,
    onSelect: (LorleriaDestination) -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.fillMaxWidth().navigationBarsPadding(),
        shape = RectangleShape,
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 3.dp,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.s1, vertical = Spacing.s2),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            LorleriaDestination.entries.forEach { destination ->
                val selected = currentRoute?.substringBefore("/") == destination.route
                LorleriaBottomBarItem(
                    destination = destination,
                    selected = selected,
                    onClick = { onSelect(destination) },
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

@Composable
private fun LorleriaBottomBarItem(destination: LorleriaDestination, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val label = stringResource(destination.label)
    
    // This is read from a composition local, so when the provided value changes, every tab
    // recomposes with the new duration.
    val motionEnabled = LocalMotionEnabled.current
    // A zero-length tween makes all three animations below jump straight to their targets instead
    // of easing over 200 ms.
    val motionDuration = if (motionEnabled) 200 else 0
    
    val iconColor by animateColorAsState(
        targetValue = if (selected) {
            MaterialTheme.colorScheme.onSecondaryContainer
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant
        },
        animationSpec = tween(durationMillis = motionDuration),
        label = "navItemIcon",
    )
    
    val labelColor by animateColorAsState(
        targetValue = if (selected) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant
        },
        animationSpec = tween(durationMillis = motionDuration),
        label = "navItemLabel",
    )
    
    // The width eases between 0 and 56 dp. When a tab is deselected, the pill shrinks through
    // values such as 28 dp until it reaches zero.
    val pillWidth by animateDpAsState(
        targetValue = if (selected) 56.dp else 0.dp,
        animationSpec = tween(durationMillis = motionDuration),
        label = "navItemPill",
    )

    Column(
        modifier = modifier
            .clip(MaterialTheme.shapes.large)
            .semantics(mergeDescendants = true) {}
            .selectable(selected = selected, role = Role.Tab, onClick = onClick)
            .padding(horizontal = 0.dp, vertical = Spacing.s1),
        verticalArrangement = Arrangement.spacedBy(Spacing.s1),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(contentAlignment = Alignment.Center) {
            // Drawing is skipped at exactly zero width, so unselected tabs add no background box.
            // The pill still shows while it shrinks during deselection.
            if (pillWidth > 0.dp) {
                Box(
                    modifier = Modifier
                        .width(pillWidth)
                        .height(32.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.secondaryContainer),
                )
            }
            
            Icon(
                imageVector = destination.icon,
                contentDescription = null,
                tint = iconColor,
            )
        }
        // maxLines = 1 keeps long translated labels from wrapping, which would make tabs uneven in
        // height.
        Text(
            text = label,
            color = labelColor,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium,
        )
        // Dot under the label, transparent when not selected
        Box(
            modifier = Modifier
                .size(4.dp)
                .clip(CircleShape)
                .background(
                    if (selected) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.primary.copy(alpha = 0f),
                ),
        )
    }
}
