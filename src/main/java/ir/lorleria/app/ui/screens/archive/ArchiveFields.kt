package ir.lorleria.app.ui.screens.archive

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import ir.lorleria.app.R
import ir.lorleria.app.core.archive.ArchivePreset
import ir.lorleria.app.core.archive.DateRange
import ir.lorleria.app.core.format.DateStyle
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.domain.model.TaskList
import ir.lorleria.app.domain.model.TaskPriority
import ir.lorleria.app.ui.components.JalaliRangePicker
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaFormDialog
import ir.lorleria.app.ui.components.LorleriaSelectableChip
import ir.lorleria.app.ui.tasks.priorityLabelRes
import ir.lorleria.app.ui.theme.Spacing
import java.time.LocalDate

/** A filter row that opens a chooser: icon, small title and the current value. */
@Composable
fun ArchiveSelectField(icon: ImageVector, title: String, value: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(role = Role.Button, onClick = onClick).padding(vertical = Spacing.s2),
        horizontalArrangement = Arrangement.spacedBy(Spacing.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            Text(value, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge)
        }
    }
}

/** The selected range in words: the custom days, else the preset's name. */
@Composable
fun archiveRangeLabel(preset: ArchivePreset, customRange: DateRange?, formatter: PersianDateFormatter): String =
    customRange?.let {
        stringResource(R.string.archive_range_value, formatter.format(it.from!!, DateStyle.Medium), formatter.format(it.to, DateStyle.Medium))
    } ?: stringResource(preset.label())

/** Chooses a preset, or two days on the Jalali calendar for a custom range; either choice closes it. */
@Composable
fun ArchiveRangeDialog(
    preset: ArchivePreset,
    customRange: DateRange?,
    today: LocalDate,
    weekStartsOn: Int,
    weekendDays: Set<Int>,
    formatter: PersianDateFormatter,
    onPreset: (ArchivePreset) -> Unit,
    onCustomRange: (LocalDate, LocalDate) -> Unit,
    onDismiss: () -> Unit,
) {
    var from by remember { mutableStateOf(customRange?.from) }
    var to by remember { mutableStateOf(customRange?.to) }
    LorleriaFormDialog(onDismiss = onDismiss) {
        DialogTitle(R.string.archive_range_dialog_title)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(Spacing.s2)) {
            ArchivePreset.entries.forEach {
                LorleriaSelectableChip(stringResource(it.label()), customRange == null && it == preset, { onPreset(it); onDismiss() })
            }
        }
        DialogTitle(R.string.archive_range_custom)
        Text(stringResource(R.string.archive_range_hint), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        // The first tap starts a new range and the next one ends it; the view model puts the two days in order.
        JalaliRangePicker(from, to, today, formatter, weekStartsOn = weekStartsOn, weekendDays = weekendDays, onSelect = { day ->
            if (from == null || to != null) {
                from = day
                to = null
            } else {
                to = day
            }
        })
        LorleriaButton(
            text = stringResource(R.string.archive_range_apply),
            onClick = { from?.let { start -> onCustomRange(start, to ?: start) }; onDismiss() },
            modifier = Modifier.fillMaxWidth(),
            enabled = from != null,
        )
    }
}

/** Chooses one list, or every list (null). */
@Composable
fun ArchiveListDialog(lists: List<TaskList>, listId: String?, onSelect: (String?) -> Unit, onDismiss: () -> Unit) {
    LorleriaFormDialog(onDismiss = onDismiss) {
        DialogTitle(R.string.archive_list_dialog_title)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(Spacing.s2)) {
            LorleriaSelectableChip(stringResource(R.string.archive_filter_all_lists), listId == null, { onSelect(null); onDismiss() })
            lists.forEach { LorleriaSelectableChip(listLabel(it), it.id == listId, { onSelect(it.id); onDismiss() }) }
        }
    }
}

/** One toggle chip per priority; none selected means every priority. */
@Composable
fun PriorityFilterRow(priorities: Set<TaskPriority>, onToggle: (TaskPriority) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(Spacing.s2)) {
        TaskPriority.entries.forEach { LorleriaSelectableChip(stringResource(priorityLabelRes(it)), it in priorities, { onToggle(it) }) }
    }
}

@Composable
private fun DialogTitle(@StringRes title: Int) {
    Text(stringResource(title), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
}
