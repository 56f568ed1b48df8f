/*
 * Shows the sync state as a small colored-dot badge and lists current sync issues in a bottom
 * sheet. SyncIndicator maps a SyncStatus to a label and accent color, and it becomes clickable
 * only for NeedsAttention. The badge and the sheet share no state: they connect only through the
 * callbacks the caller passes in. SyncIssuesContent shows every issue message, adds one plan
 * upsell card when an issue has a plan-related code, and ends with acknowledge and close actions.
 */
package ir.lorleria.app.ui.sync

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import ir.lorleria.app.R
import ir.lorleria.app.data.sync.SyncIssue
import ir.lorleria.app.data.sync.SyncStatus
import ir.lorleria.app.ui.components.LorleriaBottomSheet
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.plan.planMessage
import ir.lorleria.app.ui.plan.PlanUpsellCard
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaColors

/**
 * Compact sync status badge. Renders nothing when [syncStatusLabel] has no label for the
 * status; when attention is needed the badge is clickable and opens the issue list.
 */
@Composable
fun SyncIndicator(
    status: SyncStatus,
    onOpenIssues: () -> Unit,
    modifier: Modifier = Modifier
) {
    // When the label lookup yields null, the function returns before composing anything, so the
    // badge takes no layout space at all.
    val label = syncStatusLabel(status) ?: return
    val needsAttention = status is SyncStatus.NeedsAttention
    // This when is used as a value and has no else branch, so any new SyncStatus case must get a
    // branch here before the code compiles.
    val accent = when (status) {
        SyncStatus.Offline -> MaterialTheme.colorScheme.onSurfaceVariant
        SyncStatus.Syncing -> MaterialTheme.colorScheme.primary
        is SyncStatus.NeedsAttention -> MaterialTheme.lorleriaColors.accent
        SyncStatus.Idle -> MaterialTheme.colorScheme.onSurfaceVariant
    }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(if (needsAttention) Modifier.clickable(role = Role.Button, onClick = onOpenIssues) else Modifier)
            .padding(horizontal = Spacing.s4, vertical = Spacing.s1)
            .semantics { liveRegion = LiveRegionMode.Polite },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only this dot carries the state color, because the text below always uses
        // onSurfaceVariant.
        Box(
            modifier = Modifier
                .size(8.dp)
                .background(accent, CircleShape)
        )
        Spacer(Modifier.width(Spacing.s2))
        Text(
            text = stringResource(label),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/** Bottom sheet listing the current sync issues. */
@Composable
fun SyncIssuesSheet(
    issues: List<SyncIssue>,
    onAcknowledge: () -> Unit,
    onDismiss: () -> Unit
) {
    // The same onDismiss serves both the sheet's own dismissal and the Close button, so both paths
    // end the same way.
    LorleriaBottomSheet(onDismiss) {
        SyncIssuesContent(issues = issues, onAcknowledge = onAcknowledge, onDismiss = onDismiss)
    }
}

/** Explains each sync issue and shows a plan upsell when one of them is plan-related. */
@Composable
fun SyncIssuesContent(
    issues: List<SyncIssue>,
    onAcknowledge: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only the first matching issue drives the upsell, so several plan issues still give a single
    // card. An empty list gives null and no card.
    val planIssue = issues.firstOrNull {
        it.code == "PLAN_LIMIT_REACHED" || it.code == "PLAN_REQUIRED" || it.code == "BILLING_UNAVAILABLE"
    }
    val planCode = planIssue?.code
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Spacing.s4),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.sync_issues_title), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
        // Plan-related issues are listed here as well, so such an issue appears both in this list
        // and in the card.
        issues.forEach { issue ->
            Text(stringResource(syncIssueMessage(issue.code)), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
        planCode?.let { code ->
            PlanUpsellCard(
                title = stringResource(R.string.plan_upsell_title),
                body = stringResource(planMessage(code) ?: R.string.plan_message_required)
            )
        }
        LorleriaButton(stringResource(R.string.sync_issues_ack), onAcknowledge, modifier = Modifier.fillMaxWidth())
        LorleriaButton(stringResource(R.string.common_close), onDismiss, modifier = Modifier.fillMaxWidth(), style = LorleriaButtonStyle.Ghost)
    }
}
