/*
 * Renders the archive screen's deleted-items tab from an ArchiveUiState snapshot, producing no
 * state of its own. ArchiveDeletedTab lays out a note, an optional total chip, then either an
 * empty state or one DeletedTaskRow per task in state.recycle, followed by a load-more button when
 * more pages exist. Each row's restore and open callbacks capture that row's task, so
 * ArchiveActions.restore and onOpenTask always receive the exact task shown. Paging is driven only
 * by state.hasMoreRecycle and actions.loadMore.
 */
package ir.lorleria.app.ui.screens.archive

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import ir.lorleria.app.R
import ir.lorleria.app.core.format.DateStyle
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.ui.components.ChecklistBadge
import ir.lorleria.app.ui.components.EmptyState
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.components.LorleriaChip
import ir.lorleria.app.ui.theme.Spacing

/** The recycle bin (حذف‌شده‌ها): a calm note, the total, and a restore action per row. */
@Composable
fun ArchiveDeletedTab(
    state: ArchiveUiState,
    formatter: PersianDateFormatter,
    actions: ArchiveActions,
    onOpenTask: (Task) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.s3),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.archive_deleted_note),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The chip reflects recycleTotal, not the number of loaded rows, so it can read higher
        // than the visible list while pages remain; it is hidden at zero.
        if (state.recycleTotal > 0) {
            LorleriaChip(
                text = stringResource(
                    R.string.archive_deleted_total,
                    PersianDigits.digits(state.recycleTotal),
                ),
                containerColor = MaterialTheme.colorScheme.secondaryContainer,
                contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // This check is separate from the chip's, so if recycle is empty while recycleTotal is
        // above zero, the chip and the empty state appear together.
        if (state.recycle.isEmpty()) {
            EmptyState(
                title = stringResource(R.string.archive_deleted_empty_title),
                body = stringResource(R.string.archive_deleted_empty_body),
                icon = Icons.Filled.Delete,
            )
        } else {
            // A plain loop inside a Column composes every loaded task at once rather than lazily,
            // so list length grows with each loadMore.
            for (task in state.recycle) {
                DeletedTaskRow(
                    task = task,
                    formatter = formatter,
                    onRestore = { actions.restore(task) },
                    onOpen = { onOpenTask(task) },
                )
            }
            // The load-more button sits only in the non-empty branch, so an empty first page never
            // offers paging even if hasMoreRecycle is true.
            if (state.hasMoreRecycle) {
                LorleriaButton(
                    text = stringResource(R.string.archive_load_more),
                    onClick = actions.loadMore,
                    modifier = Modifier.fillMaxWidth(),
                    style = LorleriaButtonStyle.Secondary,
                )
            }
        }
    }
}

/**
 * One card per deleted task: tapping the card calls onOpen, while the restore button inside it
 * calls onRestore instead.
 */
@Composable
private fun DeletedTaskRow(
    task: Task,
    formatter: PersianDateFormatter,
    onRestore: () -> Unit,
    onOpen: () -> Unit,
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = onOpen),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Column(
            modifier = Modifier.padding(Spacing.s3),
            verticalArrangement = Arrangement.spacedBy(Spacing.s1),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.s2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weight lets the title take the remaining width so the checklist badge stays
                // at the row's end.
                Text(
                    text = task.title,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                // Tasks without checklist items (total of zero) show no badge.
                if (task.checklist.total > 0) ChecklistBadge(progress = task.checklist)
            }
            // The deletion time shown here is task.updatedAt, formatted with the medium Persian
            // date style.
            Text(
                text = stringResource(
                    R.string.archive_deleted_at,
                    formatter.format(task.updatedAt, DateStyle.Medium),
                ),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            LorleriaButton(
                text = stringResource(R.string.archive_restore),
                onClick = onRestore,
                style = LorleriaButtonStyle.Secondary,
            )
        }
    }
}
