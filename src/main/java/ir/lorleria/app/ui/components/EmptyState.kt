/*
 * Builds an empty-state placeholder as one centered column with even gaps. It shows a 72 dp disc
 * in the primary container colour holding a 36 dp primary-tinted icon, a centered title, then a
 * dimmer centered body, with a secondary-style button last when the caller supplies one.
 */
package ir.lorleria.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ir.lorleria.app.ui.theme.Spacing

/**
 * Centered placeholder for an empty screen or section: icon disc, title, body, and a button when
 * both [actionLabel] and [onAction] are given.
 */
@Composable
fun EmptyState(
    title: String,
    body: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    // Full width and s6 padding are chained after the caller's modifier, and s3 spacing separates
    // every child.
    Column(
        modifier = modifier.fillMaxWidth().padding(Spacing.s6),
        verticalArrangement = Arrangement.spacedBy(Spacing.s3),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier.size(72.dp).background(MaterialTheme.colorScheme.primaryContainer, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // With no content description, screen readers skip the icon and rely on the title and
            // body.
            Icon(icon, contentDescription = null, modifier = Modifier.size(36.dp), tint = MaterialTheme.colorScheme.primary)
        }
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
        )
        Text(
            text = body,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
        // A label without a handler, or a handler without a label, shows no button.
        if (actionLabel != null && onAction != null) {
            LorleriaButton(text = actionLabel, onClick = onAction, style = LorleriaButtonStyle.Secondary)
        }
    }
}
