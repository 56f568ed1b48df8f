package ir.lorleria.app.ui.reminders

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.lorleria.app.ui.format.rememberPersianDateFormatter
import ir.lorleria.app.ui.tasks.TaskEditSheet
import ir.lorleria.app.ui.tasks.checklistActions

/**
 * The bottom sheet for a reminder whose task still exists; shows nothing once the task is gone.
 */
@Composable
internal fun OpenTaskSheet(viewModel: OpenTaskViewModel = hiltViewModel()) {
  val state by viewModel.state.collectAsStateWithLifecycle()
  val checklist by viewModel.checklist.state.collectAsStateWithLifecycle()
  // Once the task is gone the sheet emits nothing, but both flows stay collected above, so it
  // reappears if state.task is set again.
  val task = state.task ?: return
  // Keyed on task.id, so the checklist attaches once per task and again only when the shown task
  // changes.
  LaunchedEffect(task.id) { viewModel.checklist.attach(task.id) }
  TaskEditSheet(
      task = task,
      today = state.today,
      zone = state.zone,
      dateFormatter = rememberPersianDateFormatter(state.zone),
      lists = state.lists,
      onSave = { patch -> viewModel.save(task, patch) },
      onDelete = { viewModel.delete(task) },
      onDismiss = viewModel::dismiss,
      weekStartsOn = state.weekStartsOn,
      weekendDays = state.weekendDays,
      checklist = checklist,
      checklistActions = checklistActions(viewModel.checklist),
      defaultReminderTime = state.defaultReminderTime,
      saveError = state.error,
  )
}
