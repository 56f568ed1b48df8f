/*
 * Builds the quick-add task entry screen: a title field that is re-parsed on every change, chips
 * for what the parse applied or held back, a collapsible panel of manual fields, and a submit
 * button. QuickAdd owns all of the state. It parses the title, merges the parse with the panel's
 * manual overrides into effective values, and passes those values and callbacks down to
 * QuickAddForm, QuickAddDetections and QuickAdvancedPanel, which keep no remembered state. Tapping
 * a chip adds the token's id to a rejected set that feeds the next parse. Submitting turns the
 * state into a TaskDraft through quickAddDraft, hands it to onSubmit, then resets every field and
 * refocuses the title.
 */
package ir.lorleria.app.ui.tasks

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import ir.lorleria.app.R
import ir.lorleria.app.core.format.DateStyle
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.core.quickparse.AppliedQuickParse
import ir.lorleria.app.core.quickparse.InactiveReason
import ir.lorleria.app.core.quickparse.QuickAddMode
import ir.lorleria.app.core.quickparse.QuickAdvanced
import ir.lorleria.app.core.quickparse.QuickKind
import ir.lorleria.app.core.quickparse.QuickToken
import ir.lorleria.app.core.quickparse.highlightRanges
import ir.lorleria.app.core.quickparse.quickAddDraft
import ir.lorleria.app.core.reminder.DEFAULT_REMINDER_TIME
import ir.lorleria.app.core.reminder.REMINDER_MINUTES_BEFORE_10
import ir.lorleria.app.core.reminder.REMINDER_MINUTES_BEFORE_DAY
import ir.lorleria.app.core.reminder.REMINDER_MINUTES_BEFORE_HOUR
import ir.lorleria.app.core.reminder.ReminderChoice
import ir.lorleria.app.data.repository.TaskDraft
import ir.lorleria.app.domain.model.Recurrence
import ir.lorleria.app.domain.model.TaskList
import ir.lorleria.app.domain.model.TaskPriority
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaTextField
import ir.lorleria.app.ui.components.LorleriaTimePickerDialog
import ir.lorleria.app.ui.reminders.rememberNotificationAccess
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.LorleriaPillShape
import ir.lorleria.app.ui.theme.lorleriaTouchTarget
import ir.lorleria.app.ui.theme.lorleriaColors
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/** Alpha of the accent highlight behind detected tokens in the title field. */
private const val HIGHLIGHT_ALPHA = .28f

/** The time picker for the due time and the one for a custom reminder time. */
@Composable
private fun QuickAddDialogs(
    timePickerOpen: Boolean,
    reminderPickerOpen: Boolean,
    initialTime: LocalTime,
    reminder: ReminderChoice,
    defaultTime: LocalTime,
    onTimePick: (LocalTime) -> Unit,
    onTimeClear: () -> Unit,
    onReminderPick: (LocalTime) -> Unit,
    onReminderClear: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The due-time picker opens at initialTime, which QuickAdd passes as the effective time or
    // else the default reminder time. Its clear button reports through onTimeClear, not through
    // onTimePick with a null time.
    if (timePickerOpen) {
        LorleriaTimePickerDialog(
            initialTime,
            onTimePick,
            onDismiss,
            clearLabelRes = R.string.time_clear,
            onClear = onTimeClear,
        )
    }
    // Here the clear button is labelled with the no-reminder string, and it reports through
    // onReminderClear. Both dialogs share onDismiss, which lowers both open flags.
    if (reminderPickerOpen) {
        // A custom reminder reopens at its own time, else at the default.
        LorleriaTimePickerDialog(
            (reminder as? ReminderChoice.AtTime)?.time ?: defaultTime,
            onReminderPick,
            onDismiss,
            titleRes = R.string.reminder_custom_time_title,
            clearLabelRes = R.string.reminder_none,
            onClear = onReminderClear,
        )
    }
}

/**
 * The shared quick-add component: a title field with live token detection, the detection line,
 * and an advanced-fields panel. It commits through [onSubmit] as a [TaskDraft].
 *
 * @param listId the list this quick-add targets, if any.
 * @param focusRequester optional focus hook; the field is refocused after a submit or a rejected token.
 */
@Composable
fun QuickAdd(
    mode: QuickAddMode,
  today: LocalDate,
    zone: ZoneId,
    now: Instant,
    lists: List<TaskList>,
    weekStartsOn: Int,
    weekendDays: Set<Int>,
    formatter: PersianDateFormatter,
    onSubmit: (TaskDraft) -> Unit,
    modifier: Modifier = Modifier,
    listId: String? = null,
    focusRequester: FocusRequester? = null,
    defaultReminderTime: LocalTime = DEFAULT_REMINDER_TIME,
  // Reports whether the form holds unsaved input.
  onDirtyChange: (Boolean) -> Unit = {},
) {
    // title, notes, advancedOpen and the three picker flags use rememberSaveable, so they outlive
    // configuration changes. The other fields use plain remember and start over whenever the
    // composition is recreated.
    var title by rememberSaveable { mutableStateOf("") }
    // Holds the ids of tokens the user dismissed. It is an input to every re-parse, grows through
    // onReject and the repeat-clearing path, and is emptied only by reset.
    var rejected by remember { mutableStateOf(emptySet<String>()) }
    // The repeat rule picked by hand in the panel. It is both a parser input and a separate
    // argument to quickAddDraft.
    var recurrence by remember { mutableStateOf<Recurrence?>(null) }
    // Holds a string resource id, not text. submit sets it only for a blank title, and the next
    // title edit or a successful submit clears it.
    var error by remember { mutableStateOf<Int?>(null) }
    var advancedOpen by rememberSaveable { mutableStateOf(false) }
    var notes by rememberSaveable { mutableStateOf("") }
    // An Override keeps a touched flag apart from its value, so a manual clear (touched with a
    // null value) differs from no manual edit (untouched). Every panel or dialog edit, clears
    // included, sets touched to true.
    var dateOverride by remember { mutableStateOf(Override<LocalDate>()) }
    var timeOverride by remember { mutableStateOf(Override<LocalTime>()) }
    // A null value here means no manual choice. Both are handed to quickEffective together with
    // the parse, and to quickAddDraft through QuickAdvanced.
    var priorityOverride by remember { mutableStateOf<TaskPriority?>(null) }
    var listOverride by remember { mutableStateOf<String?>(null) }
    var reminder by remember { mutableStateOf<ReminderChoice>(ReminderChoice.None) }
    var calendarOpen by rememberSaveable { mutableStateOf(false) }
    var timePickerOpen by rememberSaveable { mutableStateOf(false) }
    var reminderPickerOpen by rememberSaveable { mutableStateOf(false) }

    // Supplies allowed, ask and openSettings. ask is called whenever a reminder other than None is
    // chosen in the panel.
    val notificationAccess = rememberNotificationAccess()

    // Re-parse live whenever the title or anything the parser reads changes.
    val parsed = remember(title, rejected, recurrence, lists, today, zone, weekStartsOn, weekendDays, now) {
        // The remember keys match this call's arguments one for one. An input the parser reads
        // must appear in both lists, or the parse would go stale when that input changes.
        quickParsed(title, rejected, recurrence, lists, today, zone, weekStartsOn, weekendDays, now)
    }
    // Not remembered, so it is recomputed on every recomposition. It yields the date, time, rule,
    // priority and list that the dialogs, the closed-panel summary and the open panel all display,
    // so those three always agree.
    val effective = quickEffective(
        parsed,
        dateOverride,
        timeOverride,
        recurrence,
        listOverride,
        priorityOverride,
        mode,
        listId,
        zone,
    )

    // Computed only from the inputs listed here. The open flags and error are not passed in, so
    // opening the panel or seeing the blank-title error does not count as unsaved input.
    val dirty = quickDirty(
        title,
        rejected,
        recurrence,
        notes,
        dateOverride,
        timeOverride,
        priorityOverride,
        listOverride,
        reminder,
    )
    // Keyed on the boolean, so it runs on first composition with the starting value and then once
    // per flip, not on every keystroke.
    LaunchedEffect(dirty) { onDirtyChange(dirty) }

    // Returns each input and each open flag to its starting value. error is not touched here,
    // because submit has already cleared it.
    fun reset() {
        title = ""
        rejected = emptySet()
        recurrence = null
        notes = ""
        dateOverride = Override()
        timeOverride = Override()
        priorityOverride = null
        listOverride = null
        reminder = ReminderChoice.None
        calendarOpen = false
        timePickerOpen = false
        reminderPickerOpen = false
        advancedOpen = false
    }

    fun submit() {
        // Uses trim, so a title of only spaces, such as "   ", is refused the same as an empty
        // one.
        if (title.trim().isEmpty()) {
            // No text, no task: the field flags instead of submitting.
            error = R.string.quick_add_required
            focusRequester?.requestFocus()
            return
        }
        error = null
        // The draft gets the raw parse and the manual values with their touched flags side by
        // side. It is built from the state as it stands before reset runs.
        onSubmit(
            quickAddDraft(
                title,
                mode,
                today,
                listId,
                recurrence,
                parsed,
                QuickAdvanced(
                    notes,
                    dateOverride.touched,
                    dateOverride.value,
                    timeOverride.touched,
                    timeOverride.value,
                    priorityOverride,
                    listOverride,
                    reminder,
                ),
                zone,
                defaultReminderTime,
            ),
        )
        // reset has to follow onSubmit; reversed, the draft would be built from emptied fields.
        // Refocusing readies the field for the next task.
        reset()
        focusRequester?.requestFocus()
    }

    // Composed on every pass but shows nothing until a picker flag is set. Picking a due time
    // stores a touched override and turns a custom reminder into AtDue. Clearing it from the
    // dialog stores a touched null and leaves the reminder as it is.
    QuickAddDialogs(
        timePickerOpen = timePickerOpen,
        reminderPickerOpen = reminderPickerOpen,
        initialTime = effective.time ?: defaultReminderTime,
        reminder = reminder,
        defaultTime = defaultReminderTime,
        onTimePick = { time ->
            timeOverride = Override(touched = true, value = time)
            // A custom reminder time would no longer match the new due time.
            if (reminder is ReminderChoice.AtTime) reminder = ReminderChoice.AtDue
            timePickerOpen = false
        },
        onTimeClear = {
            timeOverride = Override(touched = true, value = null)
            timePickerOpen = false
        },
        onReminderPick = { time ->
            reminder = ReminderChoice.AtTime(time)
            reminderPickerOpen = false
        },
        onReminderClear = {
            reminder = ReminderChoice.None
            reminderPickerOpen = false
        },
        onDismiss = {
            timePickerOpen = false
            reminderPickerOpen = false
        },
    )

    // The one-line summary beside the toggle, shown only while the panel is closed.
    val summary = if (advancedOpen) null else {
        // Reads the same effective values as the open panel, so after a manual edit the closed
        // panel's summary shows that edit. For example, picking high priority adds the
        // high-priority label.
        advancedSummary(
            mode = mode,
            today = today,
            date = effective.date,
            time = effective.time,
            rule = effective.rule,
            priority = effective.priority,
      list = effective.list,
    lists = lists,
            reminder = reminder,
            formatter = formatter,
        )
    }

    // The panel is passed as a composable lambda, so its callbacks stay closed over QuickAdd's
    // state. In the panel, clearing the time also turns a custom reminder into AtDue, and choosing
    // any reminder other than None asks for notification access.
    QuickAddForm(
        mode = mode,
        title = title,
        onTitleChange = {
            title = it
            if (error != null) error = null
        },
        error = error,
        parsed = parsed,
        focusRequester = focusRequester,
    onReject = { token ->
            // A rejected token stays rejected by id until the form resets.
            rejected = rejected + token.id
            focusRequester?.requestFocus()
        },
        onSubmit = { submit() },
        today = today,
        listId = listId,
        formatter = formatter,
        advancedOpen = advancedOpen,
        onAdvancedToggle = { advancedOpen = !advancedOpen },
        summary = summary,
        advancedPanel = {
            QuickAdvancedPanel(
                mode = mode,
      today = today,
    zone = zone,
                lists = lists,
                weekStartsOn = weekStartsOn,
            weekendDays = weekendDays,
                formatter = formatter,
                notes = notes,
                onNotesChange = { notes = it },
                effectiveDate = effective.date,
                effectiveTime = effective.time,
                effectiveRule = effective.rule,
                effectivePriority = effective.priority,
                effectiveList = effective.list,
                reminder = reminder,
                notificationsAllowed = notificationAccess.allowed,
                calendarOpen = calendarOpen,
    onCalendarOpenChange = { calendarOpen = it },
                onDateChange = { picked -> dateOverride = Override(touched = true, value = picked) },
                onTimePick = { timePickerOpen = true },
    onTimeClear = {
        timeOverride = Override(touched = true, value = null)
        if (reminder is ReminderChoice.AtTime) reminder = ReminderChoice.AtDue
    },
                onReminder = { choice ->
                    reminder = choice
                    if (choice != ReminderChoice.None) notificationAccess.ask()
                },
    onReminderCustomTime = { reminderPickerOpen = true },
                onOpenNotificationSettings = notificationAccess.openSettings,
                onRule = { picked ->
                    recurrence = picked
                    // Clearing the repeat also rejects any parsed repeat token, so it does not return.
                    if (picked == null) {
                        // Reads the applied tokens from this composition's parse. Because rejected
                        // is reassigned inside the loop, each id accumulates: two repeat tokens
                        // with ids a and b both end up rejected.
                        parsed.applied
                            .filter { it.kind == QuickKind.RECURRENCE }
                            .forEach { token -> rejected = rejected + token.id }
                    }
                },
                onPriority = { priorityOverride = it },
                onList = { listOverride = it },
                defaultReminderTime = defaultReminderTime,
            )
        },
        modifier = modifier,
    )
}

/**
 * Lays out the title field, the detections, the toggle, the optional panel, the Today hint and the
 * submit button in that fixed order. It only relays values and callbacks.
 */
@Composable
private fun QuickAddForm(
    mode: QuickAddMode,
    title: String,
  onTitleChange: (String) -> Unit,
    error: Int?,
    parsed: AppliedQuickParse,
    focusRequester: FocusRequester?,
    onReject: (QuickToken) -> Unit,
    onSubmit: () -> Unit,
    today: LocalDate,
    listId: String?,
    formatter: PersianDateFormatter,
    advancedOpen: Boolean,
    onAdvancedToggle: () -> Unit,
    summary: String?,
    advancedPanel: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
        // The highlight takes its ranges from the applied tokens only, so inactive and rejected
        // tokens show as plain text.
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(Spacing.s3),
        ) {
            // Detected tokens are highlighted in the title as they are typed.
            LorleriaTextField(
                value = title,
                onValueChange = onTitleChange,
                label = stringResource(mode.label()),
                placeholder = stringResource(mode.placeholder()),
                error = error?.let { stringResource(it) },
                isError = error != null,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(onSend = { onSubmit() }),
                visualTransformation = HighlightTransformation(
                    highlightRanges(parsed.applied),
                    MaterialTheme.lorleriaColors.accent.copy(alpha = HIGHLIGHT_ALPHA),
                ),
                focusRequester = focusRequester,
            )
            // The live detection preview: the chips plus the merged destination line, shown only
            // while something was detected.
            if (parsed.applied.isNotEmpty() || parsed.inactive.isNotEmpty()) {
                QuickAddDetections(
                    parsed = parsed,
                    mode = mode,
                    today = today,
                    listId = listId,
                    formatter = formatter,
                    onReject = onReject,
                )
            }
            // The toggle is always shown. The panel is composed only while open, which is why its
            // calendar and picker flags live in QuickAdd and survive closing the panel.
            AdvancedToggle(open = advancedOpen, summary = summary, onToggle = onAdvancedToggle)
            if (advancedOpen) advancedPanel()
            // The extra hint appears only in Today mode. The Inbox and List modes differ only in
            // their label, placeholder and button strings.
            if (mode == QuickAddMode.TODAY) {
                Text(
                    text = stringResource(R.string.quick_add_today_hint),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
// The button and the keyboard's Send action both call onSubmit, so the blank-title check covers
// both ways of submitting.
LorleriaButton(
                text = stringResource(mode.submit()),
                onClick = onSubmit,
                modifier = Modifier.fillMaxWidth(),
            )
        }
}

/** The advanced-fields disclosure row, with the fused values summarised under it. */
@Composable
private fun AdvancedToggle(open: Boolean, summary: String?, onToggle: () -> Unit) {
        // The summary sits outside the clickable row, so only the icon and label toggle the panel.
        Column(verticalArrangement = Arrangement.spacedBy(Spacing.s1)) {
            // The whole row is the click target, with a button role and at least the shared
            // touch-target height. The icon carries no content description because the text beside
            // it names the action.
            Row(
                modifier = Modifier
                    .defaultMinSize(minHeight = lorleriaTouchTarget)
                    .clickable(role = Role.Button, onClick = onToggle),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = if (open) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
                Spacer(modifier = Modifier.width(Spacing.s1))
                Text(
                    text = stringResource(
                        if (open) R.string.quick_add_advanced_hide else R.string.quick_add_advanced,
                    ),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
            // The summary is null while the panel is open and "" when nothing is set. For example,
            // no date, no time, medium priority, no repeat, no reminder and no list join to "",
            // and either case hides the line.
            if (!summary.isNullOrEmpty()) {
                Text(
                    text = summary,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
}

/**
 * The disclosed editor: notes, due date, time, reminder, repeat, priority and list, built from
 * the shared edit-form sections over the fused values.
 *
 * It holds no state of its own: every value and its picker live in [QuickAdd].
 */
@Composable
private fun QuickAdvancedPanel(
    mode: QuickAddMode,
  today: LocalDate,
    zone: ZoneId,
    lists: List<TaskList>,
    weekStartsOn: Int,
    weekendDays: Set<Int>,
    formatter: PersianDateFormatter,
    notes: String,
    onNotesChange: (String) -> Unit,
    effectiveDate: LocalDate?,
    effectiveTime: LocalTime?,
    effectiveRule: Recurrence?,
    effectivePriority: TaskPriority,
    effectiveList: String?,
    reminder: ReminderChoice,
    notificationsAllowed: Boolean,
    calendarOpen: Boolean,
    onCalendarOpenChange: (Boolean) -> Unit,
    onDateChange: (LocalDate?) -> Unit,
    onTimePick: () -> Unit,
    onTimeClear: () -> Unit,
    onReminder: (ReminderChoice) -> Unit,
    onReminderCustomTime: () -> Unit,
    onOpenNotificationSettings: () -> Unit,
    onRule: (Recurrence?) -> Unit,
    onPriority: (TaskPriority) -> Unit,
    onList: (String?) -> Unit,
    defaultReminderTime: LocalTime,
) {
    // Every value comes in as a parameter and every edit goes out through a callback. QuickAdd
    // decides how each edit becomes an override.
    Surface(
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) {
        Column(
            modifier = Modifier.padding(Spacing.s3),
            verticalArrangement = Arrangement.spacedBy(Spacing.s4),
        ) {
            // Multi-line with at least two lines. Notes never go through the parser and reach the
            // draft only through QuickAdvanced.
            LorleriaTextField(
                value = notes,
                onValueChange = onNotesChange,
                label = stringResource(R.string.task_notes_label),
                placeholder = stringResource(R.string.task_notes_placeholder),
                singleLine = false,
                minLines = 2,
            )
            // Shows the effective date, parsed or manual. A pick, including a clear to null, comes
            // back through onDateChange and becomes a touched date override.
            DueDateSection(
    date = effectiveDate,
      today = today,
                formatter = formatter,
                weekStartsOn = weekStartsOn,
                weekendDays = weekendDays,
                calendarOpen = calendarOpen,
                onCalendarOpenChange = onCalendarOpenChange,
                onChange = onDateChange,
            )
            if (effectiveRule == null) {
                // onPick only raises the flag that opens the time dialog. The chosen time arrives
                // later through QuickAddDialogs.
                TimeSection(
                    time = effectiveTime,
                    onPick = onTimePick,
                    onClear = onTimeClear,
                )
            } else {
                // Under a repeat the time is not saved, so the section gives way to a notice.
                Text(
                    text = stringResource(R.string.quick_parse_suppressed_time),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // A repeat without a date anchors its reminder on today.
            ReminderSection(
                choice = reminder,
                date = if (effectiveRule != null && effectiveDate == null) today else effectiveDate,
                time = effectiveTime,
                defaultTime = defaultReminderTime,
                zone = zone,
                formatter = formatter,
                notificationsAllowed = notificationsAllowed,
                onChoice = onReminder,
                onCustomTime = onReminderCustomTime,
                onOpenNotificationSettings = onOpenNotificationSettings,
            )
            // The repeat picker anchors on the effective date, or on today when there is none.
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.s2)) {
                RecurrenceField(
                    value = effectiveRule,
                    dueDate = effectiveDate ?: today,
          onChange = onRule,
                )
                // Shown only when a repeat is set outside Today mode.
                if (effectiveRule != null && mode != QuickAddMode.TODAY) {
                    Text(
                        text = stringResource(R.string.quick_add_recurrence_hint),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            PrioritySection(
                value = effectivePriority,
                onChange = onPriority,
            )
            // With no lists, the list section is left out entirely rather than shown empty.
            if (lists.isNotEmpty()) {
                ListSection(
                    lists = lists,
                    value = effectiveList,
                    onChange = onList,
                )
            }
        }
    }
}

/**
 * The one-line summary of the fused field values: date (unless it is today in Today mode), time
 * (unless a repeat suppresses it), a non-default priority, the repeat, the reminder and the list.
 */
@Composable
private fun advancedSummary(
    mode: QuickAddMode,
  today: LocalDate,
    date: LocalDate?,
    time: LocalTime?,
    rule: Recurrence?,
    priority: TaskPriority,
  list: String?,
    lists: List<TaskList>,
    reminder: ReminderChoice,
    formatter: PersianDateFormatter,
): String {
    // One localized joiner separates every part, the same joiner the detection line uses.
    val joiner = stringResource(R.string.quick_parse_joiner)
    val parts =
buildList {
            // In Today mode a date equal to today is left out because it is implied, while the
            // same date in Inbox mode appears as a chip-style date.
            when {
                date == null -> Unit
        mode == QuickAddMode.TODAY && date == today -> Unit
                else -> add(formatter.format(date, DateStyle.Chip))
            }
            // Skipped under a repeat, matching the panel, which hides the time section then. For
            // example, 9:05 becomes "09:05" and is then written in Persian digits.
            if (time != null && rule == null) {
                add(PersianDigits.digits("%02d:%02d".format(time.hour, time.minute)))
            }
            // Medium is treated as the default and left out. Only high or low adds a label.
            if (priority != TaskPriority.MEDIUM) add(stringResource(priorityLabelRes(priority)))
            if (rule != null) add(recurrenceSummaryText(rule))
            // A null label, for None or Exact, adds nothing.
            reminderLabel(reminder)?.let(::add)
            // The effective list, by name.
            list?.let { id ->
      lists.find { it.id == id }?.let { picked ->
                    add(
                        if (picked.isDefault) {
                            // The default list is named with the inbox string, not its stored
                            // name. An id with no match in lists adds nothing.
                            stringResource(R.string.task_inbox_list)
                        } else {
                            // Any other list shows its own name.
                            picked.name
                        },
                    )
                }
            }
        }
    // Parts keep this order: date, time, priority, repeat, reminder, list. With no parts the
    // result is "".
    return parts.joinToString(joiner)
}

/** The summary phrase for a [ReminderChoice], or null while no reminder rides. */
@Composable
private fun reminderLabel(reminder: ReminderChoice): String? = when (reminder) {
    // No reminder means no phrase, so advancedSummary drops this part.
    ReminderChoice.None -> null
    // A reminder at the due moment gets its own phrase.
    ReminderChoice.AtDue -> stringResource(R.string.reminder_at_due)
    is ReminderChoice.Before -> when (reminder.minutes) {
        // Only these three minute counts have their own phrases. Any other Before value falls
        // through to the at-due phrase.
        REMINDER_MINUTES_BEFORE_10 -> stringResource(R.string.reminder_before_10)
        // One hour before.
        REMINDER_MINUTES_BEFORE_HOUR -> stringResource(R.string.reminder_before_1h)
        // One day before.
        REMINDER_MINUTES_BEFORE_DAY -> stringResource(R.string.reminder_before_1d)
        else -> stringResource(R.string.reminder_at_due)
    }
    is ReminderChoice.AtTime ->
        PersianDigits.digits("%02d:%02d".format(reminder.time.hour, reminder.time.minute))
    is ReminderChoice.Exact -> null
}

/**
 * The live detection line: one removable chip per applied token, a label-only chip per inactive
 * token, and the merged destination line under them.
 */
@Composable
private fun QuickAddDetections(
    parsed: AppliedQuickParse,
    mode: QuickAddMode,
    today: LocalDate,
    listId: String?,
    formatter: PersianDateFormatter,
    onReject: (QuickToken) -> Unit,
) {
    // These labels feed only the spoken summary. The chips below call tokenLabel again for their
    // own text.
    val chips = parsed.applied.map { token -> tokenLabel(token, parsed, formatter) }
    val joiner = stringResource(R.string.quick_parse_joiner)
    // Empty when nothing was applied, even if some tokens are inactive.
    val spoken = if (chips.isEmpty()) "" else stringResource(R.string.quick_parse_live, chips.joinToString(joiner))
    // Null parts are dropped before joining, so with neither a destination nor a suppression
    // reason the line is "".
    val line =
listOfNotNull(
            destinationLine(mode, today, listId, parsed, formatter),
            suppressedLine(parsed),
        ).joinToString(joiner)
    // With one applied date chip and no destination or suppression reason, the line is "", so both
    // the visible text and the announcement fall back to the spoken summary.
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.s1)) {
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Spacing.s2),
            verticalArrangement = Arrangement.spacedBy(Spacing.s1),
        ) {
            // Each applied token becomes a chip that rejects it on tap, with an accessibility
            // label chosen by token kind.
            parsed.applied.forEach { token ->
                AppliedTokenChip(
                    label = tokenLabel(token, parsed, formatter),
                    rejectLabel = stringResource(token.kind.rejectLabel()),
                    onClick = { onReject(token) },
                )
            }
            // Inactive tokens get a chip with no action, so they cannot be rejected from here.
            parsed.inactive.forEach { item ->
                InactiveTokenChip(
                    label = tokenLabel(item.token, parsed, formatter),
                    reason = item.reason,
                )
            }
        }
        // The line is a live region: it announces the detected tokens, or the line itself when
        // nothing was detected.
        Text(
            text = if (line.isEmpty()) spoken else line,
            modifier = Modifier.semantics {
                // Polite lets the screen reader finish what it is saying before announcing the
                // update.
                liveRegion = LiveRegionMode.Polite
                // Prefers the spoken summary of applied tokens. The line is used only when nothing
                // was applied.
                contentDescription = if (spoken.isNotEmpty()) spoken else line
            },
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/** An applied detection; tapping it rejects the token. */
@Composable
private fun AppliedTokenChip(
    label: String,
    rejectLabel: String,
  onClick: () -> Unit,
) {
        // The reject label becomes the click action's accessibility label. The close icon has no
        // description of its own, so it is read only through that action.
        Surface(
            modifier =
Modifier
                    .defaultMinSize(minHeight = lorleriaTouchTarget)
                    .clickable(onClickLabel = rejectLabel, role = Role.Button, onClick = onClick),
            shape = LorleriaPillShape,
            color = MaterialTheme.colorScheme.surfaceContainerHigh,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ) {
            // Label first, then a small gap and a 14dp close icon.
            Row(
                modifier = Modifier.padding(horizontal = Spacing.s3, vertical = Spacing.s2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
            // The label's wording comes from tokenLabel.
            Text(text = label, style = MaterialTheme.typography.labelLarge)
            // A small gap before the icon.
            Spacer(modifier = Modifier.width(Spacing.s1))
            // The icon only hints at removal. The click is handled by the surrounding Surface.
            Icon(
            imageVector = Icons.Filled.Close,
                    contentDescription = null,
            modifier = Modifier.size(14.dp),
            )
            }
        }
}

/**
 * A detected but inactive token: label-only, with no dismiss, and a content description that
 * names the inactive state and its reason.
 */
@Composable
private fun InactiveTokenChip(label: String, reason: InactiveReason) {
  // Each inactive reason maps to its own phrase. The when covers all three cases with no else
  // branch.
  val labelRes = when (reason) {
        InactiveReason.CONFLICT -> R.string.quick_parse_suppressed_conflict
        InactiveReason.TIME_WITH_RECURRENCE -> R.string.quick_parse_suppressed_time
        InactiveReason.MANUAL_RECURRENCE -> R.string.quick_parse_suppressed_manual
    }
    // The same word is shown on the chip and spoken in the description.
    val inactive = stringResource(R.string.quick_parse_inactive)
    // Reads as label, dash, the inactive word, a colon, then the reason phrase.
    val description = "$label — $inactive: ${stringResource(labelRes)}"
        // Not clickable: it has only a content description, and a border where applied chips have
        // a fill.
        Surface(
            modifier =
Modifier
                    .defaultMinSize(minHeight = lorleriaTouchTarget)
                    .semantics { contentDescription = description },
            shape = LorleriaPillShape,
            color = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
        ) {
            // The visible chip shows the label and the inactive word, but not the reason.
            Row(
                modifier = Modifier.padding(horizontal = Spacing.s3, vertical = Spacing.s2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The label uses the same style as applied chips.
                Text(text = label, style = MaterialTheme.typography.labelLarge)
                // A small gap between label and tag.
                Spacer(modifier = Modifier.width(Spacing.s1))
            // A smaller style sets the tag apart from the label.
            Text(
                text = inactive,
                    style = MaterialTheme.typography.labelSmall,
            )
            }
        }
}

/** The chip's wording for a recognised token. */
@Composable
private fun tokenLabel(
    token: QuickToken,
    parsed: AppliedQuickParse,
    formatter: PersianDateFormatter,
): String = when (token.kind) {
    // A DATE token is expected to carry dueDate. The !! throws if it is null.
    QuickKind.DATE -> formatter.format(token.dueDate!!, DateStyle.Chip)
    // The resolved due instant when there is one, else the token's own hour and minute.
    QuickKind.TIME -> {
        // Uses the whole parse's dueAt, not the token's own time, so the chip shows the resolved
        // moment once one exists.
        val dueAt = parsed.dueAt
        // When there is no resolved moment, the token's own hour and minute are used.
        if (dueAt != null) {
            formatter.formatTime(dueAt)
        } else {
            // A TIME token without dueAt is expected to carry time. The !! throws if it is null.
            val time = token.time!!
            // The hour is unpadded and the minute is padded to two digits, so 9:05 reads as 9:05
            // in Persian digits, not 09:05.
            PersianDigits.digits(time.hour) + ":" + PersianDigits.digits("%02d".format(time.minute))
        }
    }
    // Any priority other than HIGH is labelled low.
    QuickKind.PRIORITY ->
        stringResource(
            if (token.priority == TaskPriority.HIGH) R.string.priority_high else R.string.priority_low,
        )
  // A LIST token with no list shows the chip template filled with an empty name.
  QuickKind.LIST -> stringResource(R.string.quick_parse_list_chip, token.list?.name ?: "")
    // Worded the same as the repeat in the closed-panel summary.
    QuickKind.RECURRENCE -> recurrenceSummaryText(token.recurrence)
}

/**
 * Where the task will land when that differs from the current surface: an off-mode date, or a
 * parsed list other than [listId]. Null otherwise.
 */
@Composable
private fun destinationLine(
    mode: QuickAddMode,
  today: LocalDate,
    listId: String?,
    parsed: AppliedQuickParse,
    formatter: PersianDateFormatter,
): String? {
    // Prefers the parsed due date and falls back to the date part of the parsed due moment.
    val header = parsed.dueDate ?: parsed.dueAtDate
    return when {
        // A date wins over a list. In Today mode a date of tomorrow gives the not-today phrase. In
        // Inbox mode any date, today included, gives the dated phrase.
        header != null && (mode != QuickAddMode.TODAY || header != today) ->
            stringResource(
                if (mode == QuickAddMode.TODAY) R.string.quick_parse_not_today else R.string.quick_parse_dated,
                formatter.format(header, DateStyle.Chip),
            )
  // Shown only when the parsed list differs from the list this quick-add targets. A null listId
  // counts as different from any parsed list.
  parsed.listName != null && parsed.listId != listId -> stringResource(R.string.quick_parse_list, parsed.listName)
        else -> null
    }
}

/** Why some detections were not applied, by the first matching reason; null when none were. */
@Composable
private fun suppressedLine(parsed: AppliedQuickParse): String? = when {
  // Checked in order, so one phrase covers all inactive tokens: the time-with-repeat phrase wins
  // over the manual-repeat phrase, and any other reason falls to the conflict phrase.
  parsed.inactive.any { it.reason == InactiveReason.TIME_WITH_RECURRENCE } ->
        stringResource(R.string.quick_parse_suppressed_time)
  // A manual-repeat reason, when no time-with-repeat reason is present.
  parsed.inactive.any { it.reason == InactiveReason.MANUAL_RECURRENCE } ->
        stringResource(R.string.quick_parse_suppressed_manual)
  // Any other inactive token.
  parsed.inactive.isNotEmpty() ->
        stringResource(R.string.quick_parse_suppressed_conflict)
    else -> null
}

/**
 * The field label for each mode. Like placeholder and submit below, it lists all three modes with
 * no else branch.
 */
private fun QuickAddMode.label(): Int = when (this) {
  // Inbox mode.
  QuickAddMode.INBOX -> R.string.quick_add_inbox_label
  // Today mode.
  QuickAddMode.TODAY -> R.string.quick_add_today_label
  // List mode.
  QuickAddMode.LIST -> R.string.quick_add_list_label
}

/**
 * The placeholder shown in the empty title field.
 */
private fun QuickAddMode.placeholder(): Int = when (this) {
  // Inbox mode.
  QuickAddMode.INBOX -> R.string.quick_add_inbox_placeholder
  // Today mode.
  QuickAddMode.TODAY -> R.string.quick_add_today_placeholder
  // List mode.
  QuickAddMode.LIST -> R.string.quick_add_list_placeholder
}

/**
 * The submit button's text.
 */
private fun QuickAddMode.submit(): Int = when (this) {
  // Inbox mode.
  QuickAddMode.INBOX -> R.string.quick_add_inbox_submit
  // Today mode.
  QuickAddMode.TODAY -> R.string.quick_add_today_submit
  // List mode.
  QuickAddMode.LIST -> R.string.quick_add_list_submit
}

/** The reject action's label for a token of this kind. */
private fun QuickKind.rejectLabel(): Int = when (this) {
  // Dates.
  QuickKind.DATE -> R.string.quick_parse_reject_date
  // Times.
  QuickKind.TIME -> R.string.quick_parse_reject_time
  // Priorities.
  QuickKind.PRIORITY -> R.string.quick_parse_reject_priority
  // Lists.
  QuickKind.LIST -> R.string.quick_parse_reject_list
  // Repeats.
  QuickKind.RECURRENCE -> R.string.quick_parse_reject_recurrence
}

/** The UI label for a priority. */
internal fun priorityLabelRes(priority: TaskPriority): Int = when (priority) {
  // Internal, so other files in the module can use it too. Here it labels the non-medium priority
  // in the summary.
  TaskPriority.HIGH -> R.string.priority_high
  // Medium has a label even though the summary never shows it.
  TaskPriority.MEDIUM -> R.string.priority_medium
  // Low priority.
  TaskPriority.LOW -> R.string.priority_low
}
