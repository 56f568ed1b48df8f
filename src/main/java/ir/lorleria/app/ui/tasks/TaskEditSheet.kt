/*
 * Shows a bottom sheet for editing one task and turns the edits into a patch. TaskEditSheet puts
 * the content inside the sheet and supplies the notification-permission state and callbacks.
 * TaskEditSheetContent holds a single draft built by draftOf. Each section reads one draft field
 * and writes back through copy. Two rules link fields together: a reminder at an explicit time
 * becomes AtDue when the task time is picked or cleared, and clearing the due date drops the
 * recurrence. Save checks that the title is not blank before buildTaskPatch compares the draft
 * with the original task.
 */
package ir.lorleria.app.ui.tasks

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import ir.lorleria.app.R
import ir.lorleria.app.core.dateplan.DEFAULT_WEEKEND_DAYS
import ir.lorleria.app.core.dateplan.DEFAULT_WEEK_START
import ir.lorleria.app.core.dateplan.nextWeekendDate
import ir.lorleria.app.core.format.DateStyle
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.core.reminder.DEFAULT_REMINDER_TIME
import ir.lorleria.app.core.reminder.ReminderChoice
import ir.lorleria.app.data.repository.TaskPatch
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskList
import ir.lorleria.app.domain.model.TaskPriority
import ir.lorleria.app.domain.model.buildTaskPatch
import ir.lorleria.app.domain.model.draftOf
import ir.lorleria.app.ui.components.JalaliDatePicker
import ir.lorleria.app.ui.components.LorleriaBottomSheet
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.components.LorleriaSelectableChip
import ir.lorleria.app.ui.components.LorleriaTextField
import ir.lorleria.app.ui.components.LorleriaTimePickerDialog
import ir.lorleria.app.ui.reminders.rememberNotificationAccess
import ir.lorleria.app.ui.theme.Spacing
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/**
 * Edit sheet for one existing task. The draft resets whenever the edited task changes;
 * save hands a [TaskPatch] to `onSave`.
 */
@Composable
fun TaskEditSheet(
    task: Task,
    today: LocalDate,
    zone: ZoneId,
    formatter: PersianDateFormatter,
    lists: List<TaskList>,
    onSave: (TaskPatch) -> Unit,
    onDelete: () -> Unit,
    onDismiss: () -> Unit,
    weekStartsOn: Int = DEFAULT_WEEK_START,
    weekendDays: Set<Int> = DEFAULT_WEEKEND_DAYS,
    checklist: ChecklistUiState = ChecklistUiState(),
    checklistActions: ChecklistActions? = null,
    defaultReminderTime: LocalTime = DEFAULT_REMINDER_TIME,
    @StringRes inlineError: Int? = null,
) {
    // The access helper is read here and handed down as a flag plus two callbacks. This lets the
    // content composable run without it, using its defaults: notifications allowed and no-op
    // callbacks.
    val notificationAccess = rememberNotificationAccess()
    LorleriaBottomSheet(onDismiss = onDismiss, contentSpacing = Spacing.s3) {
        TaskEditSheetContent(
            task = task,
            today = today,
            zone = zone,
            formatter = formatter,
            lists = lists,
            onSave = onSave,
            onDelete = onDelete,
            onDismiss = onDismiss,
            weekStartsOn = weekStartsOn,
            weekendDays = weekendDays,
            checklist = checklist,
            checklistActions = checklistActions,
            defaultReminderTime = defaultReminderTime,
            notificationsAllowed = notificationAccess.allowed,
            onAskNotificationPermission = notificationAccess.ask,
            onOpenNotificationSettings = notificationAccess.openSettings,
            inlineError = inlineError,
        )
    }
}

/**
 * Stateful body of the edit sheet, without the sheet container. It keeps the draft and the dialog
 * flags. It reports results only through onSave, onDelete and onDismiss, so closing the sheet
 * after a save is left to the caller.
 */
@Composable
fun TaskEditSheetContent(
    task: Task,
    today: LocalDate,
    zone: ZoneId,
    formatter: PersianDateFormatter,
    lists: List<TaskList>,
    onSave: (TaskPatch) -> Unit,
    onDelete: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    weekStartsOn: Int = DEFAULT_WEEK_START,
    weekendDays: Set<Int> = DEFAULT_WEEKEND_DAYS,
    checklist: ChecklistUiState = ChecklistUiState(),
    checklistActions: ChecklistActions? = null,
    defaultReminderTime: LocalTime = DEFAULT_REMINDER_TIME,
    notificationsAllowed: Boolean = true,
    onAskNotificationPermission: () -> Unit = {},
    onOpenNotificationSettings: () -> Unit = {},
    @StringRes inlineError: Int? = null,
) {
    // Keyed by task.id only. Switching to another task rebuilds the draft, but new field values
    // for the same id leave in-progress edits untouched. Changes to zone or defaultReminderTime
    // also do not reset it.
    var draft by remember(task.id) { mutableStateOf(draftOf(task, zone, defaultReminderTime)) }
    // Set only by a save attempt with a blank title. The title field clears it on the first
    // keystroke.
    var titleError by remember { mutableStateOf(false) }
    // These flags use rememberSaveable, so an open calendar or picker dialog reopens after the
    // activity is recreated.
    var showCalendar by rememberSaveable { mutableStateOf(false) }
    var showTimePicker by rememberSaveable { mutableStateOf(false) }
    var showReminderTimePicker by rememberSaveable { mutableStateOf(false) }

    // Picking a time also rewrites an AtTime reminder to AtDue and keeps every other reminder
    // choice. For example, time null with reminder AtTime(09:00), then picking 14:30, gives time
    // 14:30 with reminder AtDue.
    if (showTimePicker) {
        LorleriaTimePickerDialog(
            initial = draft.time,
            onPick = { picked ->
                draft = draft.copy(
                    time = picked,
                    reminder = if (draft.reminder is ReminderChoice.AtTime) ReminderChoice.AtDue else draft.reminder,
                )
                showTimePicker = false
            },
            onDismiss = { showTimePicker = false },
            clearLabelRes = R.string.time_clear,
            onClear = {
                draft = draft.copy(time = null)
                showTimePicker = false
            },
        )
    }

    // Opens on the current custom reminder time, or on defaultReminderTime if the reminder is not
    // AtTime. Its clear action sets the reminder to None rather than clearing a time.
    if (showReminderTimePicker) {
        LorleriaTimePickerDialog(
            initial = (draft.reminder as? ReminderChoice.AtTime)?.time ?: defaultReminderTime,
            onPick = { picked ->
                draft = draft.copy(reminder = ReminderChoice.AtTime(picked))
                showReminderTimePicker = false
            },
            onDismiss = { showReminderTimePicker = false },
            titleRes = R.string.reminder_custom_time_title,
            clearLabelRes = R.string.reminder_none,
            onClear = {
                draft = draft.copy(reminder = ReminderChoice.None)
                showReminderTimePicker = false
            },
        )
    }

    // Scrolls vertically so the whole form stays reachable when the sections are taller than the
    // sheet.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(Spacing.s4),
    ) {
        Text(
            text = stringResource(R.string.task_edit_title),
            style = MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        // The caller supplies this as a string resource id. Nothing is shown while it is null.
        inlineError?.let { res ->
            Text(
                text = stringResource(res),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.error,
            )
        }

        // Keystrokes are stored untrimmed. Trimming happens only in the blank check on save.
        LorleriaTextField(
            value = draft.title,
            onValueChange = {
                draft = draft.copy(title = it)
                if (titleError) titleError = false
            },
            label = stringResource(R.string.task_title_label),
            error = if (titleError) stringResource(R.string.quick_add_required) else null,
            isError = titleError,
        )

        LorleriaTextField(
            value = draft.notes,
            onValueChange = { draft = draft.copy(notes = it) },
            label = stringResource(R.string.task_notes_label),
            placeholder = stringResource(R.string.task_notes_placeholder),
            singleLine = false,
            minLines = 3,
        )

        // The checklist appears only when actions are supplied. State alone is not rendered.
        checklistActions?.let {
            ChecklistSection(state = checklist, actions = it)
        }

        // Choosing a date keeps the current recurrence. Choosing "none", which passes null, also
        // clears the recurrence, because recurrence is only shown and kept while a due date
        // exists.
        DueDateSection(
            date = draft.date,
            today = today,
            formatter = formatter,
            weekStartsOn = weekStartsOn,
            weekendDays = weekendDays,
            calendarOpen = showCalendar,
            onCalendarOpenChange = { showCalendar = it },
            onChange = { newDate ->
                draft = draft.copy(
                    date = newDate,
                    recurrence = if (newDate == null) null else draft.recurrence,
                )
            },
        )

        // The picker button only opens the dialog. The clear button here applies the same
        // AtTime-to-AtDue rule as picking a time.
        TimeSection(
            time = draft.time,
            onPick = { showTimePicker = true },
            onClear = {
                draft = draft.copy(
                    time = null,
                    reminder = if (draft.reminder is ReminderChoice.AtTime) ReminderChoice.AtDue else draft.reminder,
                )
            },
        )

        // Every choice other than None calls onAskNotificationPermission, including repeat picks
        // of the same choice. The custom-time action only opens the reminder time dialog.
        ReminderSection(
            choice = draft.reminder,
            date = draft.date,
            time = draft.time,
            defaultTime = defaultReminderTime,
            zone = zone,
            formatter = formatter,
            notificationsAllowed = notificationsAllowed,
            onChoice = { choice ->
                draft = draft.copy(reminder = choice)
                if (choice != ReminderChoice.None) onAskNotificationPermission()
            },
            onCustomTime = { showReminderTimePicker = true },
            onOpenNotificationSettings = onOpenNotificationSettings,
        )

        // Recurrence only applies when a due date exists.
        if (draft.date != null) {
            RecurrenceField(
                value = draft.recurrence,
                dueDate = draft.date,
                onChange = { draft = draft.copy(recurrence = it) },
            )
        }

        PrioritySection(
            value = draft.priority,
            onChange = { draft = draft.copy(priority = it) },
        )

        // With no lists the section is hidden, and the draft keeps whatever listId it was built
        // with.
        if (lists.isNotEmpty()) {
            ListSection(
                lists = lists,
                value = draft.listId,
                onChange = { draft = draft.copy(listId = it) },
            )
        }

        LorleriaButton(
            text = stringResource(R.string.task_save),
            onClick = {
                if (draft.title.trim().isEmpty()) {
                    titleError = true
                } else {
                    // The original task is passed with the draft, so buildTaskPatch has both the
                    // old and the edited values.
                    onSave(buildTaskPatch(task, draft, zone, defaultReminderTime))
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )
        // Calls onDelete directly. This code shows no confirmation step.
        LorleriaButton(
            text = stringResource(R.string.task_delete),
            onClick = onDelete,
            style = LorleriaButtonStyle.Danger,
            modifier = Modifier.fillMaxWidth(),
        )
        LorleriaButton(
            text = stringResource(R.string.common_cancel),
            onClick = onDismiss,
            style = LorleriaButtonStyle.Ghost,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Due-date picker with quick chips plus a collapsible full calendar. The open flag is hoisted to
 * the caller, which stores it with rememberSaveable. Every change goes through onChange, so the
 * caller applies its own follow-up rules, such as dropping the recurrence.
 */
@Composable
internal fun DueDateSection(
    date: LocalDate?,
    today: LocalDate,
    formatter: PersianDateFormatter,
    weekStartsOn: Int,
    weekendDays: Set<Int>,
    calendarOpen: Boolean,
    onCalendarOpenChange: (Boolean) -> Unit,
    onChange: (LocalDate?) -> Unit,
) {
    // weekendDays is a Set, so "first" follows the set's iteration order. An empty set falls back
    // to the first of DEFAULT_WEEKEND_DAYS.
    val firstWeekendDay = weekendDays.firstOrNull() ?: DEFAULT_WEEKEND_DAYS.first()
    val tomorrow = today.plusDays(1)
    // The weekend chip's date comes from nextWeekendDate, using today and that first weekend day.
    val weekend = nextWeekendDate(today, firstWeekendDay)
    // Chips are selected by equality with the current date, so several or none can be lit. For
    // example, if tomorrow is also the computed weekend date, both chips show as selected. A date
    // three weeks away selects no chip. The null entry selects "none" only when there is no date.
    val quickOptions = listOf(
        stringResource(R.string.due_today) to today,
        stringResource(R.string.due_tomorrow) to tomorrow,
        stringResource(R.string.due_weekend) to weekend,
        stringResource(R.string.due_none) to null,
    )

    Column(verticalArrangement = Arrangement.spacedBy(Spacing.s2)) {
        Text(
            text = stringResource(R.string.due_label),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(Spacing.s2),
            verticalArrangement = Arrangement.spacedBy(Spacing.s1),
        ) {
            quickOptions.forEach { (label, value) ->
                LorleriaSelectableChip(
                    label = label,
                    selected = date == value,
                    onClick = { onChange(value) },
                )
            }
        }

        // Full calendar is one expansion away, collapsed by default.
        LorleriaButton(
            text = stringResource(
                if (calendarOpen) R.string.due_hide_calendar else R.string.due_open_calendar,
            ),
            onClick = { onCalendarOpenChange(!calendarOpen) },
            style = LorleriaButtonStyle.Ghost,
        )

        // Always shows the chosen date in long form, so a date picked from the calendar is visible
        // even while the calendar is collapsed.
        Text(
            text = date?.let { formatter.format(it, DateStyle.Long) }
                ?: stringResource(R.string.due_no_date),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface,
        )

        // The calendar is only composed while open. Its selections go through the same onChange as
        // the chips.
        if (calendarOpen) {
            JalaliDatePicker(
                selected = date,
                today = today,
                formatter = formatter,
                weekStartsOn = weekStartsOn,
                weekendDays = weekendDays,
                onSelect = { onChange(it) },
            )
        }
    }
}

/**
 * Time row with a primary button that shows the current time or a "pick" label. A second clear
 * button appears only while a time is set.
 */
@Composable
internal fun TimeSection(
    time: LocalTime?,
    onPick: () -> Unit,
    onClear: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.s1)) {
        Text(
            text = stringResource(R.string.time_label),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            LorleriaButton(
                text = time?.let {
                    // Zero-pads hour and minute before the digits are converted. For example, 9:05
                    // becomes "09:05" and then passes through PersianDigits.digits.
                    PersianDigits.digits(String.format("%02d:%02d", it.hour, it.minute))
                } ?: stringResource(R.string.time_pick),
                onClick = onPick,
                style = LorleriaButtonStyle.Secondary,
            )
            if (time != null) {
                Spacer(Modifier.width(Spacing.s2))
                LorleriaButton(
                    text = stringResource(R.string.time_none),
                    onClick = onClear,
                    style = LorleriaButtonStyle.Ghost,
                )
            }
        }
    }
}

/**
 * One chip per TaskPriority entry, in enum declaration order. Exactly one chip matches the current
 * value.
 */
@Composable
internal fun PrioritySection(
    value: TaskPriority,
    onChange: (TaskPriority) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.s2)) {
        Text(
            text = stringResource(R.string.task_priority_label),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        FlowRow(horizontalArrangement = Arrangement.spacedBy(Spacing.s2)) {
            TaskPriority.entries.forEach { option ->
                LorleriaSelectableChip(
                    label = stringResource(option.label()),
                    selected = value == option,
                    onClick = { onChange(option) },
                )
            }
        }
    }
}

/**
 * One chip per list, matched by id. The default list is labelled with the inbox string instead of
 * its stored name. There is no chip for null, so a chosen list can be changed here but not
 * cleared.
 */
@Composable
internal fun ListSection(
    lists: List<TaskList>,
    value: String?,
    onChange: (String?) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.s2)) {
        Text(
            text = stringResource(R.string.task_list_label),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(Spacing.s2),
            verticalArrangement = Arrangement.spacedBy(Spacing.s1),
        ) {
            lists.forEach { list ->
                LorleriaSelectableChip(
                    label = if (list.isDefault) stringResource(R.string.task_inbox_list) else list.name,
                    selected = value == list.id,
                    onClick = { onChange(list.id) },
                )
            }
        }
    }
}

/**
 * The when is exhaustive over the enum, so adding a TaskPriority entry fails to compile until a
 * label is added here.
 */
@StringRes
private fun TaskPriority.label(): Int = when (this) {
    TaskPriority.HIGH -> R.string.priority_high
    TaskPriority.MEDIUM -> R.string.priority_medium
    TaskPriority.LOW -> R.string.priority_low
}
