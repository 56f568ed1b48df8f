/*
 * Shows one task's details in a scrolling bottom sheet. Before layout it works out three values:
 * the due text, whether the task is overdue, and the list name. Optional rows, namely focus date,
 * notes, recurrence, checklist and completion date, appear only when that field is set. The
 * checklist rows and action buttons depend on the callbacks passed in. Each label and value pair
 * is drawn by DetailLine.
 */
package ir.lorleria.app.ui.tasks

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import ir.lorleria.app.R
import ir.lorleria.app.core.format.DateStyle
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskItem
import ir.lorleria.app.domain.model.TaskList
import ir.lorleria.app.domain.model.TaskStatus
import ir.lorleria.app.domain.model.localDayOf
import ir.lorleria.app.ui.components.LorleriaBottomSheet
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.components.LorleriaCheckbox
import ir.lorleria.app.ui.screens.archive.listName
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaColors
import java.time.LocalDate

/**
 * Read-only details of one task. Steps can be ticked through [onToggleStep]; the Edit and
 * Done/Reopen buttons show only when their callbacks are given. The sheet does not close itself.
 */
@Composable
fun TaskDetailSheet(
    task: Task,
    formatter: PersianDateFormatter,
    lists: List<TaskList>,
    today: LocalDate,
    onDismiss: () -> Unit,
    onEdit: (() -> Unit)? = null,
    onToggleDone: (() -> Unit)? = null,
    checklist: List<TaskItem> = emptyList(),
    onToggleStep: ((TaskItem, Boolean) -> Unit)? = null,
) {
    // Only TaskStatus.DONE counts as done here. Every other status is treated as open, both for
    // the overdue check and for the toggle button's label.
    val done = task.status == TaskStatus.DONE
    // A date-only dueDate wins over dueAt, as in the edit draft.
    val due = task.dueDate?.let { formatter.format(it, DateStyle.Long) }
        ?: task.dueAt?.let { "${formatter.format(it, DateStyle.Long)} ${formatter.formatTime(it)}" }
        ?: stringResource(R.string.task_detail_no_due)
    // An open task is overdue when its local day, taken in the formatter's zone, falls before
    // today. If localDayOf gives null, the task is not overdue. For example, a task due on 3 March
    // is overdue on 4 March while open, and stops being overdue once done.
    val overdue = !done && (localDayOf(task, formatter.zone)?.isBefore(today) ?: false)
    val list = listName(task, lists)
    LorleriaBottomSheet(onDismiss = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(Spacing.s3),
        ) {
            Text(
                text = stringResource(R.string.task_detail_title),
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(text = task.title, style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onSurface)
            if (done) {
                Text(
                    text = stringResource(R.string.task_detail_status_done),
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.lorleriaColors.successText,
                )
            }
            // When overdue, the due value is drawn in the error color. Otherwise null is passed,
            // and DetailLine falls back to onSurface.
            DetailLine(R.string.task_detail_due_label, due, if (overdue) MaterialTheme.colorScheme.error else null)
            DetailLine(R.string.task_detail_priority_label, stringResource(priorityLabelRes(task.priority)))
            DetailLine(R.string.task_detail_list_label, list)
            task.focusDate?.let { DetailLine(R.string.task_detail_focus_label, formatter.format(it, DateStyle.Long)) }
            // Notes that are empty or only whitespace give no row; for example, "  " is skipped.
            task.notes?.takeIf { it.isNotBlank() }?.let { DetailLine(R.string.task_detail_notes_label, it) }
            task.recurrence?.let { DetailLine(R.string.recurrence_label, recurrenceSummaryText(it)) }
            // The header and rows appear only when the list is non-empty, so the default empty
            // list hides the whole section.
            if (checklist.isNotEmpty()) {
                Text(
                    text = stringResource(R.string.task_detail_checklist_label),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // Without onToggleStep, each checkbox is disabled, and the ?.invoke call does
                // nothing even if onCheckedChange fires.
                checklist.forEach { item ->
                    LorleriaCheckbox(
                        checked = item.done,
                        onCheckedChange = { onToggleStep?.invoke(item, it) },
                        label = item.title,
                        enabled = onToggleStep != null,
                    )
                }
            }
            // The creation date is always shown; the completion date is shown only when
            // completedAt is set.
            DetailLine(R.string.task_detail_created_label, formatter.format(task.createdAt, DateStyle.Long))
            task.completedAt?.let { DetailLine(R.string.task_detail_completed_label, formatter.format(it, DateStyle.Long)) }
            onEdit?.let {
                LorleriaButton(text = stringResource(R.string.task_detail_edit), onClick = it, modifier = Modifier.fillMaxWidth())
            }
            // For a done task the button reads as reopen. Otherwise it reuses the done-status
            // string as its label. The sheet leaves any status change and closing to the callback.
            onToggleDone?.let {
                LorleriaButton(
                    text = stringResource(if (done) R.string.task_detail_reopen else R.string.task_detail_status_done),
                    onClick = it,
                    modifier = Modifier.fillMaxWidth(),
                    style = LorleriaButtonStyle.Secondary,
                )
            }
        }
    }
}

/**
 * Draws a label in onSurfaceVariant above its value. A null color means the value uses onSurface.
 */
@Composable
private fun DetailLine(@StringRes label: Int, value: String, color: Color? = null) {
    Column {
        Text(
            text = stringResource(label),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(text = value, style = MaterialTheme.typography.bodyLarge, color = color ?: MaterialTheme.colorScheme.onSurface)
    }
}
