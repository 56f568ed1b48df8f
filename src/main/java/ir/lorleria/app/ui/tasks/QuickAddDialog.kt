/*
 * Wraps QuickAdd in a form dialog and passes every input straight through. It keeps two pieces of
 * local state. The first is a dirty flag that QuickAdd reports through onDirtyChange; the dialog
 * uses it as askBeforeDiscard, so dismissing with unsaved input asks first. The second is a
 * FocusRequester that is handed to QuickAdd and requested once when the content enters
 * composition. onCreate is given to QuickAdd as its submit callback unchanged.
 */
package ir.lorleria.app.ui.tasks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.core.quickparse.QuickAddMode
import ir.lorleria.app.core.reminder.DEFAULT_REMINDER_TIME
import ir.lorleria.app.data.repository.TaskDraft
import ir.lorleria.app.domain.model.TaskList
import ir.lorleria.app.ui.components.LorleriaFormDialog
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/**
 * [QuickAdd] in a form dialog, focused on open. It stays open after a submit (QuickAdd resets for
 * the next task); closing it with unsaved input asks before discarding.
 */
@Composable
fun QuickAddDialog(
    mode: QuickAddMode,
    date: LocalDate,
    zone: ZoneId,
    now: Instant,
    lists: List<TaskList>,
    weekStartsOn: Int,
    weekendDays: Set<Int>,
    formatter: PersianDateFormatter,
    onCreate: (TaskDraft) -> Unit,
    onDismiss: () -> Unit,
    listId: String? = null,
    defaultReminderTime: LocalTime = DEFAULT_REMINDER_TIME,
) {
    // This is plain remember, so the flag starts false each time the dialog enters composition and
    // is not kept across recreation.
    var dirty by remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    LorleriaFormDialog(onDismiss = onDismiss, askBeforeDiscard = dirty) {
        QuickAdd(
            mode = mode,
            today = date,
            zone = zone,
            now = now,
            lists = lists,
            weekStartsOn = weekStartsOn,
            weekendDays = weekendDays,
            formatter = formatter,
            onSubmit = onCreate,
            listId = listId,
            focusRequester = focusRequester,
            defaultReminderTime = defaultReminderTime,
            onDirtyChange = { dirty = it },
        )
        // Keyed on Unit, this runs once per entry into composition, so later recompositions do not
        // pull focus back.
        LaunchedEffect(Unit) { focusRequester.requestFocus() }
    }
}
