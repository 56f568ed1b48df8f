/*
 * Renders the Inbox: a scrollable list of task cards with a count chip, an empty state, a new-task
 * button and a quick-add dialog, plus the detail and edit sheets opened from a card. InboxScreen
 * reads state and checklist flows from InboxViewModel, turns card and sheet actions into view
 * model calls, and keeps two nullable task holders that decide which sheet is on screen.
 * InboxContent keeps only the quick-add flag and reports every action through its callbacks. View
 * model messages appear as snackbars whose action runs when tapped.
 */
package ir.lorleria.app.ui.screens.inbox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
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
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.core.quickparse.QuickAddMode
import ir.lorleria.app.data.repository.TaskDraft
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskStatus
import ir.lorleria.app.ui.LocalCompletionTick
import ir.lorleria.app.ui.components.EmptyState
import ir.lorleria.app.ui.components.TaskCard
import ir.lorleria.app.ui.components.LorleriaChip
import ir.lorleria.app.ui.components.LorleriaFab
import ir.lorleria.app.ui.components.LorleriaPullRefresh
import ir.lorleria.app.ui.components.LorleriaSnackbarHost
import ir.lorleria.app.ui.components.showUiMessage
import ir.lorleria.app.ui.format.rememberPersianDateFormatter
import ir.lorleria.app.ui.tasks.QuickAddDialog
import ir.lorleria.app.ui.tasks.TaskDetailSheet
import ir.lorleria.app.ui.tasks.TaskEditSheet
import ir.lorleria.app.ui.tasks.checklistActions
import ir.lorleria.app.ui.theme.Spacing

/** The Inbox screen. It owns the shared task sheets and checklist and renders [InboxContent] inside a pull-to-refresh. */
@Composable
fun InboxScreen(
    viewModel: InboxViewModel = hiltViewModel(),
    refreshing: Boolean = false,
    onRefresh: () -> Unit = {},
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val checklist by viewModel.checklist.state.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    val resources = LocalResources.current
    // Setting either holder to a task shows its sheet below, and null hides it. Opening edit from
    // the detail sheet sets editingTask before clearing openDetail, so one sheet replaces the
    // other.
    var editingTask by remember { mutableStateOf<Task?>(null) }
    var openDetail by remember { mutableStateOf<Task?>(null) }
    // Plays the completion sound of the host, then completes.
    val tick = LocalCompletionTick.current
    // Completions from cards and from the detail sheet all go through this lambda, so the tick
    // plays before the view model is told. Reopening a task skips it.
    val complete: (Task) -> Unit = { tick(); viewModel.complete(it) }

    // Keyed on Unit, the collector runs once for the life of the composition. collect takes the
    // next message only after the block returns, so snackbars show one after another. The message
    // action runs only when the result is ActionPerformed.
    LaunchedEffect(Unit) {
        viewModel.uiMessages.collect { message ->
            val result = snackbar.showUiMessage(message, resources)
            if (result == SnackbarResult.ActionPerformed) message.action?.invoke()
        }
    }

    Box(Modifier.fillMaxSize()) {
        LorleriaPullRefresh(refreshing, onRefresh) {
            InboxContent(
                state = state,
                onComplete = complete,
                onCreate = viewModel::create,
                onMoveToday = viewModel::moveToToday,
                onMoveTomorrow = viewModel::moveToTomorrow,
                onEdit = { editingTask = it },
                onOpen = { openDetail = it },
            )
        }
        // Drawn after the refresh container inside the same Box, so the snackbar sits above the
        // list at the bottom.
        LorleriaSnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter))
    }

    // The sheet shows the Task captured when the card was tapped. Keying the effect on task.id
    // attaches the checklist again only when a different task is opened, not on each
    // recomposition.
    openDetail?.let { task ->
        LaunchedEffect(task.id) { viewModel.checklist.attach(task.id) }
        val dateFormatter = rememberPersianDateFormatter(state.zone)
        val today = state.now.atZone(state.zone).toLocalDate()
        // A DONE task is reopened, and any other status is completed with the tick. Either way the
        // sheet closes.
        TaskDetailSheet(
            task = task,
            formatter = dateFormatter,
            lists = state.lists,
            today = today,
            onDismiss = { openDetail = null },
            onEdit = { editingTask = task; openDetail = null },
            onToggleDone = { if (task.status == TaskStatus.DONE) viewModel.reopen(task) else complete(task); openDetail = null },
            checklist = checklist.items,
            checklistActions(viewModel.checklist).setDone,
        )
    }

    // The edit sheet attaches the checklist itself, so editing straight from a card has its
    // checklist even if the detail sheet was never opened.
    editingTask?.let { task ->
        LaunchedEffect(task.id) { viewModel.checklist.attach(task.id) }
        val today = state.now.atZone(state.zone).toLocalDate()
        val dateFormatter = rememberPersianDateFormatter(state.zone)
        // Save and delete close the sheet right after handing the task to the view model, and
        // dismiss closes it without a call.
        TaskEditSheet(
            task = task,
            today = today,
            zone = state.zone,
            formatter = dateFormatter,
            lists = state.lists,
            onSave = { patch -> viewModel.save(task, patch); editingTask = null },
            onDelete = { viewModel.delete(task); editingTask = null },
            onDismiss = { editingTask = null },
            weekStartsOn = state.weekStartsOn,
            weekendDays = state.weekendDays,
            checklist = checklist,
            checklistActions = checklistActions(viewModel.checklist),
            defaultReminderTime = state.defaultReminderTime,
        )
    }
}

/** Inbox content: header, task list, FAB and the quick-add dialog; the task sheets live in [InboxScreen]. */
@Composable
fun InboxContent(
    state: InboxUiState,
    onCreate: (TaskDraft) -> Unit,
    onComplete: (Task) -> Unit,
    onMoveToday: (Task) -> Unit,
    onMoveTomorrow: (Task) -> Unit,
    modifier: Modifier = Modifier,
    onEdit: ((Task) -> Unit)? = null,
    onOpen: ((Task) -> Unit)? = null,
) {
    // While state.items is null, the function returns before drawing anything, so neither the
    // header nor the FAB appears. An empty list shows EmptyState instead.
    val taskItems = state.items ?: return
    val dateFormatter = rememberPersianDateFormatter(state.zone)
    // rememberSaveable keeps the quick-add dialog open across configuration changes such as
    // rotation.
    var showQuickAdd by rememberSaveable { mutableStateOf(false) }
    // The date comes from state.now in state.zone. For example, an instant at 21:00 UTC already
    // falls on the next date in a zone 3:30 ahead.
    val today = state.now.atZone(state.zone).toLocalDate()
    Box(modifier.fillMaxSize()) {
        // verticalScroll on a plain Column composes every card up front rather than lazily.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(Spacing.s4),
            verticalArrangement = Arrangement.spacedBy(Spacing.s5),
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.s2)) {
                Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                    Text(stringResource(R.string.inbox_title), style = MaterialTheme.typography.headlineLarge, color = MaterialTheme.colorScheme.onSurface)
                    // The chip passes the item count through PersianDigits into inbox_count, and
                    // it is hidden when the list is empty.
                    if (taskItems.isNotEmpty()) LorleriaChip(stringResource(R.string.inbox_count, PersianDigits.digits(taskItems.size)), MaterialTheme.colorScheme.primaryContainer, MaterialTheme.colorScheme.onPrimaryContainer)
                }
                Text(stringResource(R.string.inbox_subtitle), style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            if (taskItems.isEmpty()) {
                // The empty-state action opens the same quick-add dialog as the FAB.
                EmptyState(stringResource(R.string.inbox_empty_title), stringResource(R.string.inbox_empty_body), icon = Icons.Filled.Inbox, actionLabel = stringResource(R.string.inbox_empty_action), onAction = { showQuickAdd = true })
            } else Column(verticalArrangement = Arrangement.spacedBy(Spacing.s3)) {
                // Edit and open stay null when the caller passes none, so TaskCard receives null
                // rather than a no-op. Otherwise each is wrapped to bind this task.
                taskItems.forEach { task -> TaskCard(task, today, dateFormatter, onToggleDone = { onComplete(task) }, onEdit = onEdit?.let { edit -> { edit(task) } }, onOpen = onOpen?.let { open -> { open(task) } }, onMoveTomorrow = { onMoveTomorrow(task) }, onMoveToday = { onMoveToday(task) }) }
            }
        }
        // Placed after the scrolling Column in the Box, so it is drawn above the list at the
        // bottom end.
        LorleriaFab(stringResource(R.string.fab_new_task), { showQuickAdd = true }, Modifier.align(Alignment.BottomEnd).padding(Spacing.s4))
        // onCreate is passed through unchanged, and dismissing only clears the flag.
        if (showQuickAdd) QuickAddDialog(QuickAddMode.INBOX, today, state.zone, state.now, state.lists, state.weekStartsOn, state.weekendDays, dateFormatter, onCreate, { showQuickAdd = false }, defaultReminderTime = state.defaultReminderTime)
    }
}
