/*
 * Shows a reminder's task in a bottom sheet driven by OpenTaskViewModel, whose state supplies the
 * task, lists, zone, today and week settings, while its separate checklist holder supplies the
 * steps. The checklist is attached to the current task id, and a local editing flag picks the
 * detail sheet or the edit sheet. Completing, saving, deleting and dismissing all call back into
 * the view model, and its error shows inline in the edit sheet.
 */
package ir.lorleria.app.ui.reminders

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.lorleria.app.domain.model.TaskStatus
import ir.lorleria.app.ui.format.rememberPersianDateFormatter
import ir.lorleria.app.ui.tasks.TaskDetailSheet
import ir.lorleria.app.ui.tasks.TaskEditSheet
import ir.lorleria.app.ui.tasks.checklistActions

/**
 * The bottom sheet for a reminder whose task still exists; shows nothing once the task is gone.
 * It opens on the task's details (tick steps, complete); Edit switches to the edit sheet.
 */
@Composable
internal fun OpenTaskSheet(viewModel: OpenTaskViewModel = hiltViewModel()) {
  val state by viewModel.state.collectAsStateWithLifecycle()
  val checklist by viewModel.checklist.state.collectAsStateWithLifecycle()
  val task = state.task ?: return
  // Keyed on the task id, so the checklist re-attaches only when a different task arrives; it
  // never runs while the task is null because of the early return.
  LaunchedEffect(task.id) { viewModel.checklist.attach(task.id) }
  // Keyed on the task id, so a different task reopens on the detail view.
  var editing by remember(task.id) { mutableStateOf(false) }
  val formatter = rememberPersianDateFormatter(state.zone)
  if (!editing) {
    // Completion is offered only while the task is OPEN; any other status passes null for
    // onToggleDone.
    TaskDetailSheet(
        task = task,
        formatter = formatter,
        lists = state.lists,
        today = state.today,
        onDismiss = viewModel::dismiss,
        onEdit = { editing = true },
        onToggleDone = if (task.status == TaskStatus.OPEN) ({ viewModel.complete(task) }) else null,
        checklist = checklist.items,
        onToggleStep = checklistActions(viewModel.checklist).setDone,
    )
    return
  }
  TaskEditSheet(
      task = task,
      today = state.today,
      zone = state.zone,
      formatter = formatter,
      lists = state.lists,
      onSave = { patch -> viewModel.save(task, patch) },
      onDelete = { viewModel.delete(task) },
      onDismiss = viewModel::dismiss,
      weekStartsOn = state.weekStartsOn,
      weekendDays = state.weekendDays,
      checklist = checklist,
      checklistActions = checklistActions(viewModel.checklist),
      defaultReminderTime = state.defaultReminderTime,
      inlineError = state.error,
  )
}
