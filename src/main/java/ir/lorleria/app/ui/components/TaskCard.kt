/*
 * Renders a task as a card. TaskCard works out, once, whether the task is done, which local day it
 * is due in the formatter's zone and how many days it is overdue. It passes those values down to
 * the meta row, where TaskMeta fans out to DueChip, OverdueSinceCaption and the priority,
 * checklist and recurrence chips. The same values also reach the top-right actions and the
 * optional move buttons. CompletedTaskRow is a separate, simpler row for finished tasks with an
 * undo button. None of these composables hold state: everything comes from parameters, and user
 * actions leave only through the callbacks given.
 */
package ir.lorleria.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import ir.lorleria.app.R
import ir.lorleria.app.core.dateplan.daysBetween
import ir.lorleria.app.core.format.DateStyle
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.domain.model.RecurrenceKind
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskPriority
import ir.lorleria.app.domain.model.TaskStatus
import ir.lorleria.app.domain.model.localDayOf
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaTouchTarget
import ir.lorleria.app.ui.theme.lorleriaColors

import java.time.LocalDate

/**
 * Opacity shared by completed and dimmed cards. It is applied to the whole Surface, so the
 * checkbox, text, chips and buttons fade together.
 */
private const val DIM_ALPHA = 0.6f

/**
 * Notes longer than this many lines are cut off with an ellipsis.
 */
private const val NOTES_LINES = 2

/**
 * Glyph size for the star and edit icons, which sit inside the larger touch-target IconButton.
 */
private val ICON_SIZE = 20.dp

/**
 * One task row: done checkbox, title, a meta row (due-date / overdue chip, priority, checklist
 * badge, recurrence chip), a notes preview capped at [NOTES_LINES], and optional focus star, edit
 * and move actions. A done or [dimmed] task is drawn at [DIM_ALPHA]; a done title is struck through.
 */
@Composable
fun TaskCard(
    task: Task,
    today: LocalDate,
    formatter: PersianDateFormatter,
    onToggleDone: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    onEdit: (() -> Unit)? = null,
    onOpen: (() -> Unit)? = null,
    onToggleFocus: (() -> Unit)? = null,
    focused: Boolean = false,
    focusDisabled: Boolean = false,
    onMoveToday: (() -> Unit)? = null,
    onMoveTomorrow: (() -> Unit)? = null,
    dimmed: Boolean = false,
) {
    // Only DONE counts as finished; every other status is drawn as an open task.
    val isDone = task.status == TaskStatus.DONE
    // May be null. A null day means no due chip is drawn and overdueDays falls back to 0, so a
    // task without a due day is never overdue.
    val dueDay = localDayOf(task, formatter.zone)
    // A positive count is read as overdue and 1 as "since yesterday". A task due two days before
    // today therefore gives 2. A task due today or later gives zero or less and is not treated as
    // overdue.
    val overdueDays = dueDay?.let { daysBetween(it, today) } ?: 0L
    val isOverdue = overdueDays > 0
    // Done tasks get the muted onSurfaceVariant colour, on top of the card-wide dimming and the
    // strike-through.
    val titleColor = if (isDone) {
        MaterialTheme.colorScheme.onSurfaceVariant
    } else {
        MaterialTheme.colorScheme.onSurface
    }

    // The clickable modifier is added only when onOpen is given. Without it the card has no ripple
    // and no Button role for accessibility services.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .alpha(if (isDone || dimmed) DIM_ALPHA else 1f)
            .then(
                if (onOpen != null) {
                    Modifier.clickable(
                        role = Role.Button,
                        onClick = onOpen,
                    )
                } else {
                    Modifier
                },
            ),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Column(modifier = Modifier.padding(Spacing.s2)) {
            // Top alignment keeps the checkbox and the action icons at the top edge when the
            // title, meta row or notes wrap onto several lines.
            Row(verticalAlignment = Alignment.Top) {
                // The checkbox only ever marks a task done, so onToggleDone is only called with
                // true and unchecking is ignored. It is disabled once the task is done or the card
                // is dimmed. The hidden label still carries the task title for screen readers.
                LorleriaCheckbox(
                    checked = isDone,
                    label = stringResource(R.string.task_mark_done, task.title),
                    onCheckedChange = { checked -> if (checked) onToggleDone(true) },
                    enabled = !isDone && !dimmed,
                    hideLabel = true,
                )
                // weight(1f) gives the text column all the width left between the checkbox and the
                // actions, which pushes the actions to the trailing edge.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = Spacing.s2, vertical = Spacing.s1),
                    verticalArrangement = Arrangement.spacedBy(Spacing.s1),
                ) {
                    Text(
                        text = task.title,
                        color = titleColor,
                        style = MaterialTheme.typography.titleMedium,
                        textDecoration = if (isDone) TextDecoration.LineThrough else null,
                    )
                    // Receives the already-computed due day and overdue values instead of deriving
                    // them again, so chip and caption agree with the card.
                    TaskMeta(
                        task = task,
                        today = today,
                        dueDay = dueDay,
                        overdue = isOverdue,
                        overdueDays = overdueDays,
                        formatter = formatter,
                    )
                    // Null and whitespace-only notes draw nothing. Without this check the spacedBy
                    // arrangement would leave an empty gap.
                    task.notes?.takeIf { it.isNotBlank() }?.let { notes ->
                        Text(
                            text = notes,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                            maxLines = NOTES_LINES,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
                // Renders an empty row when neither onToggleFocus nor onEdit is given.
                TaskCardActions(
                    title = task.title,
                    focused = focused,
                    focusDisabled = focusDisabled,
                    onToggleFocus = onToggleFocus,
                    onEdit = onEdit,
                )
            }
            // Sits outside the top Row, so the move buttons use the card's full width below the
            // checkbox and the text.
            TaskCardMoveButtons(onMoveToday = onMoveToday, onMoveTomorrow = onMoveTomorrow)
        }
    }
}

/** Daily-focus star + edit pencil on the top row; empty when neither action is offered. */
@Composable
private fun TaskCardActions(
    title: String,
    focused: Boolean,
    focusDisabled: Boolean,
    onToggleFocus: (() -> Unit)?,
    onEdit: (() -> Unit)?,
) {
    Row(verticalAlignment = Alignment.Top) {
        if (onToggleFocus != null) {
            // The label follows the current state ("focus" or "unfocus") and includes the title,
            // so each card's star is spoken distinctly.
            val focusLabel = stringResource(
                id = if (focused) R.string.task_unfocus_label else R.string.task_focus_label,
                title,
            )
            // An already-focused task can always be unfocused, even when focusing is disabled.
            IconButton(
                onClick = onToggleFocus,
                modifier = Modifier.size(lorleriaTouchTarget),
                enabled = focused || !focusDisabled,
            ) {
                // The focused state is shown by a soft circular background behind the star, inside
                // the larger touch target.
                Box(
                    modifier = Modifier
                        .size(Spacing.s8)
                        .then(
                            if (focused) {
                                Modifier.background(MaterialTheme.lorleriaColors.accentSoft, CircleShape)
                            } else {
                                Modifier
                            },
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Filled.Star,
                        contentDescription = focusLabel,
                        modifier = Modifier.size(ICON_SIZE),
                        tint = if (focused) {
                            MaterialTheme.lorleriaColors.accentText
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        },
                    )
                }
            }
        }
        // The edit button has no disabled state; it appears whenever onEdit is given.
        if (onEdit != null) {
            IconButton(
                onClick = onEdit,
                modifier = Modifier.size(lorleriaTouchTarget),
            ) {
                Icon(
                    imageVector = Icons.Filled.Edit,
                    contentDescription = stringResource(R.string.task_edit_label, title),
                    modifier = Modifier.size(ICON_SIZE),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * Optional "move to today" / "move to tomorrow" buttons, each rendered only when its callback is
 * non-null. Wraps onto a second line when both don't fit one row; emits nothing when both
 * callbacks are null.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun TaskCardMoveButtons(onMoveToday: (() -> Unit)?, onMoveTomorrow: (() -> Unit)?) {
    // Returning early skips the padded FlowRow entirely, so cards without move buttons get no
    // extra space at the bottom.
    if (onMoveToday == null && onMoveTomorrow == null) return
    FlowRow(
        modifier = Modifier.padding(start = Spacing.s1, top = Spacing.s1),
        horizontalArrangement = Arrangement.spacedBy(Spacing.s2),
        verticalArrangement = Arrangement.spacedBy(Spacing.s1),
    ) {
        if (onMoveToday != null) {
            // "Today" uses the Secondary style and "tomorrow" the Ghost style.
            LorleriaButton(
                text = stringResource(R.string.task_move_to_today),
                onClick = onMoveToday,
                style = LorleriaButtonStyle.Secondary,
            )
        }
        if (onMoveTomorrow != null) {
            LorleriaButton(
                text = stringResource(R.string.task_move_to_tomorrow),
                onClick = onMoveTomorrow,
                style = LorleriaButtonStyle.Ghost,
            )
        }
    }
}

/** The meta row: due / overdue, high priority, checklist badge, recurrence. Empty bits omitted. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun TaskMeta(
    task: Task,
    today: LocalDate,
    dueDay: LocalDate?,
    overdue: Boolean,
    overdueDays: Long,
    formatter: PersianDateFormatter,
) {
    // Flow, not Row: several chips can outgrow one row on a narrow screen and wrap instead of clipping.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(Spacing.s2),
        verticalArrangement = Arrangement.spacedBy(Spacing.s1),
    ) {
        // The due chip appears only when a due day exists.
        dueDay?.let { DueChip(dueDay = it, today = today, overdue = overdue, formatter = formatter) }
        // Overdue is only true when a due day exists, so this caption always sits next to a due
        // chip.
        if (overdue) {
            OverdueSinceCaption(overdueDays = overdueDays)
        }
        // Only HIGH priority is marked; every other priority adds nothing to the meta row.
        if (task.priority == TaskPriority.HIGH) {
            PriorityChip(priority = TaskPriority.HIGH)
        }
        // A checklist with no items shows no badge.
        if (task.checklist.total > 0) {
            ChecklistBadge(progress = task.checklist)
        }
        // Tasks without a recurrence show no recurrence chip.
        task.recurrence?.let { recurrence -> RecurrenceChip(kind = recurrence.kind) }
    }
}

/** The due-date chip: "overdue", "today" or the formatted date; accent-coloured when overdue. */
@Composable
private fun DueChip(dueDay: LocalDate, today: LocalDate, overdue: Boolean, formatter: PersianDateFormatter) {
    // Order matters here. Overdue is tested first, and "today" is reached only when the task is
    // not overdue. Example: due today gives overdueDays 0, so overdue is false and dueDay == today
    // picks the "today" label. A future day falls through to the medium formatted date.
    val label = when {
        overdue -> stringResource(R.string.task_overdue)
        dueDay == today -> stringResource(R.string.task_due_today)
        else -> formatter.format(dueDay, DateStyle.Medium)
    }
    val colorScheme = MaterialTheme.colorScheme
    val lorleriaColors = MaterialTheme.lorleriaColors
    LorleriaChip(
        text = label,
        containerColor = if (overdue) lorleriaColors.accentSoft else colorScheme.surfaceVariant,
        contentColor = if (overdue) lorleriaColors.accentText else colorScheme.onSurfaceVariant,
        icon = Icons.Filled.CalendarToday,
    )
}

/** "Overdue since yesterday" / "overdue since N days" as accent-coloured caption text. */
@Composable
private fun OverdueSinceCaption(overdueDays: Long) {
    // Exactly 1 uses the "since yesterday" string. Any other count is converted with PersianDigits
    // and inserted into the plural-free days string. For example, 5 is passed as
    // PersianDigits.digits(5).
    val text = if (overdueDays == 1L) {
        stringResource(R.string.task_overdue_since_yesterday)
    } else {
        stringResource(R.string.task_overdue_since_days, PersianDigits.digits(overdueDays.toInt()))
    }
    Text(
        text = text,
        color = MaterialTheme.lorleriaColors.accentText,
        style = MaterialTheme.typography.bodySmall,
    )
}

/** The recurrence kind as a neutral chip. */
@Composable
private fun RecurrenceChip(kind: RecurrenceKind) {
    // The when covers every RecurrenceKind without an else. MONTHLY_JALALI maps to the general
    // monthly label.
    LorleriaChip(
        text = stringResource(
            when (kind) {
                RecurrenceKind.DAILY -> R.string.task_recurrence_daily
                RecurrenceKind.WEEKLY -> R.string.task_recurrence_weekly
                RecurrenceKind.MONTHLY_JALALI -> R.string.task_recurrence_monthly
            },
        ),
        containerColor = MaterialTheme.colorScheme.surfaceVariant,
        contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/**
 * A completed task as a plain row: struck-through title, the completion time when known, and an
 * undo button. The row opens the task when [onOpen] is given.
 */
@Composable
fun CompletedTaskRow(
    task: Task,
    formatter: PersianDateFormatter,
    onUndo: () -> Unit,
    modifier: Modifier = Modifier,
    onOpen: (() -> Unit)? = null,
) {
    // Unlike TaskCard, this row is not dimmed with alpha and has no shadow. It is set apart by the
    // surfaceVariant container instead. It is clickable only when onOpen is given.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .then(
                if (onOpen != null) {
                    Modifier.clickable(
                        role = Role.Button,
                        onClick = onOpen,
                    )
                } else {
                    Modifier
                },
            ),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Column(
            modifier = Modifier.padding(Spacing.s3),
            verticalArrangement = Arrangement.spacedBy(Spacing.s1),
        ) {
            // The title is always struck through. This row does not check the task's status
            // itself.
            Text(
                text = task.title,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
                textDecoration = TextDecoration.LineThrough,
            )
            // When completedAt is null, the time line is left out and the undo button moves up.
            task.completedAt?.let { completedAt ->
                Text(
                    text = stringResource(
                        R.string.today_completed_time,
                        formatter.formatTime(completedAt),
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The spoken label names the task so repeated undo buttons stay distinguishable.
            val undoLabel = stringResource(R.string.today_completed_undo_label, task.title)
            // The visible text stays the generic "undo". The semantics modifier replaces the
            // spoken description with the title-bearing undoLabel.
            LorleriaButton(
                text = stringResource(R.string.common_undo),
                onClick = onUndo,
                modifier = Modifier.semantics { contentDescription = undoLabel },
                style = LorleriaButtonStyle.Secondary,
            )
        }
    }
}
