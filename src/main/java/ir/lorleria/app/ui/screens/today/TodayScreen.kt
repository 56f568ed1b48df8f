/*
 * Builds the Today tab from the view model's state and routes every user action back to the view
 * model. TodayScreen collects state and the open task's checklist, and keeps which task has a
 * detail sheet or editor open. It wraps the stateless TodayContent in pull-to-refresh and then
 * draws the detail, edit and restart sheets on top when the board is loaded. TodayContent picks
 * one of three layouts: all done, empty, or sectioned. It also owns the quick-add dialog and the
 * saveable expanded flags. The private section composables render TaskCards whose callbacks go
 * through TodayActions, and their counts use Persian digits through countLabel.
 */
package ir.lorleria.app.ui.screens.today

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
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
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.lorleria.app.R
import ir.lorleria.app.core.format.DateStyle
import ir.lorleria.app.core.format.Greeting
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.core.quickparse.QuickAddMode
import ir.lorleria.app.data.repository.TaskPatch
import ir.lorleria.app.domain.model.FOCUS_LIMIT
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskStatus
import ir.lorleria.app.domain.model.TodayBoard
import ir.lorleria.app.ui.LocalCompletionTick
import ir.lorleria.app.ui.components.CompletedTaskRow
import ir.lorleria.app.ui.components.EmptyState
import ir.lorleria.app.ui.components.ProgressRing
import ir.lorleria.app.ui.components.TaskCard
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.components.LorleriaFab
import ir.lorleria.app.ui.components.LorleriaPullRefresh
import ir.lorleria.app.ui.components.LorleriaSectionHeader
import ir.lorleria.app.ui.components.LorleriaSnackbarHost
import ir.lorleria.app.ui.format.rememberPersianDateFormatter
import ir.lorleria.app.ui.tasks.QuickAddDialog
import ir.lorleria.app.ui.tasks.RestartSheet
import ir.lorleria.app.ui.tasks.TaskDetailSheet
import ir.lorleria.app.ui.tasks.TaskEditSheet
import ir.lorleria.app.ui.tasks.checklistActions
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaColors

/**
 * The Today screen: renders [TodayViewModel]'s board and hosts the detail, edit and restart sheets.
 */
@Composable
fun TodayScreen(
    viewModel: TodayViewModel = hiltViewModel(),
    refreshing: Boolean = false,
    onRefresh: () -> Unit = {},
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so a
    // backgrounded screen stops receiving board updates until it returns.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Checklist of the task whose sheet is open.
    val checklistState by viewModel.checklist.state.collectAsStateWithLifecycle()
    // Remembered so the same host survives recomposition; the message collector shows snackbars on
    // it and LorleriaSnackbarHost draws them, so both must share this one instance.
    val snackbarHost = remember { SnackbarHostState() }
    // Read during composition and handed to the collector, which runs in a coroutine where
    // composition locals cannot be read, so it can resolve message strings there.
    val resources = LocalResources.current
    val board = state.board
    // The item being edited, and the item whose detail sheet is open.
    var editingTask by remember { mutableStateOf<Task?>(null) }
    // Both are kept with remember, not rememberSaveable, so an open sheet or editor is lost on
    // activity recreation, unlike the flags in TodayContent. Each holds the Task as it was when
    // opened, not a live copy from the board.
    var sheetTask by remember { mutableStateOf<Task?>(null) }
    // Plays the completion sound of the host, then completes.
    val tick = LocalCompletionTick.current
    // Cards and the detail sheet both complete through this lambda, so every completion path plays
    // the tick; reopening goes straight to the view model with no sound.
    val complete: (Task) -> Unit = { tick(); viewModel.complete(it) }
    // Shows each one-shot message from the ViewModel in the snackbar.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so there is one collector for the screen's lifetime. It suspends until the
        // snackbar is dismissed, so messages are shown one after another, and runs a tapped action.
        viewModel.uiMessages.collect(SnackbarMessageCollector(snackbarHost, resources))
    }
    // Tells the ViewModel once the restart prompt is up.
    LaunchedEffect(state.restartPrompt) {
        // The effect reruns each time restartPrompt changes, but it only reports on the change to
        // true; a change back to false does nothing.
        if (state.restartPrompt) viewModel.onRestartShown()
    }

    // The Box stacks the snackbar host over the refreshable content instead of placing it in the
    // scrolling column.
    Box(modifier = Modifier.fillMaxSize()) {
        LorleriaPullRefresh(
            refreshing = refreshing,
            onRefresh = onRefresh,
        ) {
            // A new TodayActions is built on every recomposition. Edit and open only set local
            // state here; every other action is a view model call.
            TodayContent(
                state = state,
                actions = TodayActions(
                    complete = complete,
                    reopen = viewModel::reopen,
                    toggleFocus = viewModel::toggleFocus,
                    create = viewModel::create,
                    moveToToday = viewModel::moveToToday,
                    moveAllToToday = viewModel::bringAllToToday,
                    moveToTomorrow = viewModel::moveToTomorrow,
                    edit = { editingTask = it },
                    open = { sheetTask = it },
                ),
            )
        }

        // Aligned inside the outer Box, so snackbars stay at the bottom whatever the scroll
        // position of the content.
        LorleriaSnackbarHost(
            hostState = snackbarHost,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }

    // The detail sheet; handing off to editing opens the editor for the same task.
    sheetTask?.let { task ->
        if (board != null) {
            // Load this task's checklist while its sheet is open.
            LaunchedEffect(task.id) { viewModel.checklist.attach(task.id) }
            // Each sheet gets its formatter from the current zone.
            val detailFormatter = rememberPersianDateFormatter(state.zone)
            // The sheet is composed only while the board is loaded; if the board becomes null,
            // sheetTask stays set and the sheet reappears when the board returns. onEdit sets
            // editingTask before clearing sheetTask, so the editor takes over for the same task.
            // onToggleDone picks reopen or complete from the status of the snapshot taken when the
            // sheet opened.
            TaskDetailSheet(
                task = task,
                formatter = detailFormatter,
                lists = state.lists,
                today = board.date,
                onDismiss = { sheetTask = null },
                onEdit = {
                    editingTask = task
                    sheetTask = null
                },
                onToggleDone = {
                    if (task.status == TaskStatus.DONE) viewModel.reopen(task) else complete(task)
                    sheetTask = null
                },
                checklist = checklistState.items,
                onToggleStep = checklistActions(viewModel.checklist).setDone,
            )
        }
    }

    // The editor is gated on the board just like the detail sheet, and it is closed only by
    // clearing editingTask.
    editingTask?.let { task ->
        if (board != null) {
            // Load the edited task's checklist as well.
            LaunchedEffect(task.id) { viewModel.checklist.attach(task.id) }
            // Same zone-based formatter as the detail sheet; the editor also gets the zone itself
            // for its own date handling.
            val editFormatter = rememberPersianDateFormatter(state.zone)
            // onSave and onDelete close the editor right after calling the view model, without
            // waiting for the write to finish.
            TaskEditSheet(
                task = task,
                today = board.date,
                zone = state.zone,
                formatter = editFormatter,
                lists = state.lists,
                onSave = { patch: TaskPatch ->
                    viewModel.save(task, patch)
                    editingTask = null
                },
                onDismiss = { editingTask = null },
                onDelete = {
                    viewModel.delete(task)
                    editingTask = null
                },
                weekStartsOn = state.weekStartsOn,
                weekendDays = state.weekendDays,
                checklist = checklistState,
                checklistActions = checklistActions(viewModel.checklist),
                defaultReminderTime = state.defaultReminderTime,
            )
        }
    }

    // The restart sheet, shown while the restart prompt is up and the board is loaded.
    if (state.restartPrompt && board != null) {
        // No local flag controls this sheet; it closes only when the view model clears
        // restartPrompt after applyRestart or dismissRestart.
        val restartFormatter = rememberPersianDateFormatter(state.zone)
        // The sheet is given only the leftovers, so the restart choices cover tasks carried over
        // from earlier days.
        RestartSheet(
            leftovers = board.leftovers,
            today = board.date,
            weekStartsOn = state.weekStartsOn,
            weekendDays = state.weekendDays,
            formatter = restartFormatter,
            onApply = { mode, choices -> viewModel.applyRestart(mode, choices) },
            onDismiss = { viewModel.dismissRestart() },
        )
    }
}

/** Stateless content: renders [state] and routes user actions to [actions]. */
@Composable
fun TodayContent(
    state: TodayUiState,
    actions: TodayActions,
    modifier: Modifier = Modifier,
) {
    // Returns before anything is drawn while the board is null, so the FAB and the quick-add
    // dialog are missing until the first board arrives.
    val board = state.board ?: return
    // One formatter is shared by the header, every section and the quick-add dialog.
    val fmt = rememberPersianDateFormatter(state.zone)
    // These flags use rememberSaveable, so the open dialog and the section collapse states survive
    // recreation. completedOpen is shared by AllDone and the sectioned layout, so collapsing
    // Completed stays collapsed when the layout switches.
    var showQuickAdd by rememberSaveable { mutableStateOf(false) }
    var completedOpen by rememberSaveable { mutableStateOf(true) }
    var leftoversOpen by rememberSaveable { mutableStateOf(true) }

    // The Box lets the FAB float over the scrolling column.
    Box(modifier = modifier.fillMaxSize()) {
        // A scrolling Column composes every card at once rather than lazily, so long lists are
        // fully built on each recomposition.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(Spacing.s4),
            verticalArrangement = Arrangement.spacedBy(Spacing.s6),
        ) {
        // The header is drawn above whichever layout the when below picks.
        TodayHeader(board, state.greeting, fmt)

        // Branch order decides the layout. allDone is checked first, so a day that is both all
        // done and has zero visible tasks shows AllDone, not the empty state. Only when neither
        // holds are the sections drawn.
        when {
            // Every task of the day is done.
            board.allDone -> AllDone(
                board = board,
                formatter = fmt,
                onReopen = actions.reopen,
                onOpen = actions.open,
                completedOpen = completedOpen,
                onCompletedOpenChange = { completedOpen = it },
            )
            // Nothing to show for today.
            board.visibleCount == 0 -> EmptyState(
                title = stringResource(R.string.today_empty_title),
                body = stringResource(R.string.today_empty_body),
                icon = Icons.Filled.DateRange,
                actionLabel = stringResource(R.string.today_empty_action),
                onAction = { showQuickAdd = true },
            )
            else -> {
                // Focus comes first and is drawn only when it holds tasks.
                if (board.focus.isNotEmpty()) {
                    FocusSection(board, fmt, actions)
                }
                // The Today section is skipped when it is empty but focus is not.
                if (!(board.today.isEmpty() && board.focus.isNotEmpty())) {
                    // Example: with only leftovers, focus and today are both empty, so the
                    // condition is true and Today shows its empty hint above the leftovers.
                    TodaySection(board, fmt, actions)
                }
                // Leftovers take their expanded state from the saveable flag above.
                if (board.leftovers.isNotEmpty()) {
                    LeftoverSection(
                        board = board,
                        formatter = fmt,
                        actions = actions,
                        open = leftoversOpen,
                        onOpenChange = { leftoversOpen = it },
                    )
                }
                // In this branch Completed uses the same completedOpen flag that AllDone passes
                // on.
                if (board.completed.isNotEmpty()) {
                    CompletedSection(board, fmt, completedOpen, { completedOpen = it }, actions.reopen, actions.open)
                }
            }
        }
        }

        // align comes before padding, so the FAB is pinned to the bottom end and then inset by
        // Spacing.s4 from that corner.
        LorleriaFab(
            text = stringResource(R.string.fab_new_task),
            onClick = { showQuickAdd = true },
            modifier = Modifier.align(Alignment.BottomEnd).padding(Spacing.s4),
        )
    }

    // The dialog is composed outside the Box, in TODAY mode for the board's date. It closes only
    // through onDismiss, which clears the saveable flag.
    if (showQuickAdd) {
        QuickAddDialog(
            mode = QuickAddMode.TODAY,
            date = board.date,
            zone = state.zone,
            now = state.now,
            lists = state.lists,
            weekStartsOn = state.weekStartsOn,
            weekendDays = state.weekendDays,
            formatter = fmt,
            onCreate = actions.create,
            onDismiss = { showQuickAdd = false },
            defaultReminderTime = state.defaultReminderTime,
        )
    }
}

/**
 * Lays out two rows: the title with the long date, then the greeting with the day's progress ring.
 */
@Composable
private fun TodayHeader(board: TodayBoard, greeting: Greeting, formatter: PersianDateFormatter) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.s2)) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                stringResource(R.string.today_title),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.headlineMedium,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Filled.DateRange,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.size(Spacing.s1))
                Text(
                    formatter.format(board.date, DateStyle.Long),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the greeting take the remaining width, which pushes the ring to the
            // row's end.
            Text(
                stringResource(greeting.label()),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
            )
            // The ring is hidden when total is zero, so an empty day never shows a 0 of 0 ring.
            if (board.progress.total > 0) {
                ProgressRing(done = board.progress.done, total = board.progress.total)
            }
        }
    }
}

/**
 * Starred tasks, under a header with a hint line; the cards' callbacks go straight to actions.
 */
@Composable
private fun FocusSection(
    board: TodayBoard,
    formatter: PersianDateFormatter,
    actions: TodayActions,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.s3)) {
        Column {
            LorleriaSectionHeader(
                title = stringResource(R.string.today_section_focus),
                count = board.focus.size,
                countLabel = countLabel(board.focus.size),
                icon = Icons.Filled.Star,
                iconTint = MaterialTheme.lorleriaColors.accentText,
            )
            Text(
                stringResource(R.string.today_focus_hint),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        for (task in board.focus) {
            // Focus cards pass focused = true and no focusDisabled, unlike the Today and leftover
            // cards.
            TaskCard(
                task = task,
                today = board.date,
                formatter = formatter,
                onToggleDone = { actions.complete(task) },
                onEdit = { actions.edit(task) },
                onToggleFocus = { actions.toggleFocus(task) },
                onOpen = { actions.open(task) },
                focused = true,
            )
        }
    }
}

/**
 * The day's regular tasks. This section is drawn even when empty whenever focus is empty too,
 * which is why it carries its own empty text.
 */
@Composable
private fun TodaySection(
    board: TodayBoard,
    formatter: PersianDateFormatter,
    actions: TodayActions,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.s3)) {
        LorleriaSectionHeader(
            title = stringResource(R.string.today_section_today),
            count = board.today.size,
            countLabel = countLabel(board.today.size),
        )
        // Shown in place of cards when the list is empty.
        if (board.today.isEmpty()) {
            Text(
                stringResource(R.string.today_today_empty),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            for (task in board.today) {
                // focusDisabled is true once focus holds three or more tasks. For example, a focus
                // size of 3 gives true and a size of 2 gives false.
                TaskCard(
                    task = task,
                    today = board.date,
                    formatter = formatter,
                    onToggleDone = { actions.complete(task) },
                    onEdit = { actions.edit(task) },
                    onToggleFocus = { actions.toggleFocus(task) },
                    onOpen = { actions.open(task) },
                    focusDisabled = board.focus.size >= FOCUS_LIMIT,
                )
            }
        }
    }
}

/**
 * Tasks carried over from earlier days. The header toggles open through onOpenChange, and the
 * hint, the move-all button and the cards are drawn only while it is open.
 */
@Composable
private fun LeftoverSection(
    board: TodayBoard,
    formatter: PersianDateFormatter,
    actions: TodayActions,
    open: Boolean,
    onOpenChange: (Boolean) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.s3)) {
        LorleriaSectionHeader(
            title = stringResource(R.string.today_section_leftover),
            count = board.leftovers.size,
            countLabel = countLabel(board.leftovers.size),
            icon = Icons.Filled.DateRange,
            iconTint = MaterialTheme.lorleriaColors.accentText,
            expanded = open,
            onToggle = { onOpenChange(!open) },
        )
        if (open) {
            Text(
                stringResource(R.string.today_leftover_hint),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // The label reuses the restart sheet's move-to-today string, and the click calls
            // moveAllToToday, which the screen wires to bringAllToToday.
            LorleriaButton(
                text = stringResource(R.string.restart_mode_today),
                onClick = actions.moveAllToToday,
                style = LorleriaButtonStyle.Secondary,
            )
            for (task in board.leftovers) {
                // Only leftover cards get the move to today and move to tomorrow callbacks, which
                // the view model maps to their own calls.
                TaskCard(
                    task = task,
                    today = board.date,
                    formatter = formatter,
                    onToggleDone = { actions.complete(task) },
                    onEdit = { actions.edit(task) },
                    onToggleFocus = { actions.toggleFocus(task) },
                    onOpen = { actions.open(task) },
                    focusDisabled = board.focus.size >= FOCUS_LIMIT,
                    onMoveToday = { actions.moveToToday(task) },
                    onMoveTomorrow = { actions.moveToTomorrow(task) },
                )
            }
        }
    }
}

/**
 * Done tasks, collapsible from the header. Undo reopens through onReopen, which skips the
 * completion tick.
 */
@Composable
private fun CompletedSection(
    board: TodayBoard,
    formatter: PersianDateFormatter,
    open: Boolean,
    onOpenChange: (Boolean) -> Unit,
    onReopen: (Task) -> Unit,
    onOpen: (Task) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.s3)) {
        LorleriaSectionHeader(
            title = stringResource(R.string.today_completed_title),
            count = board.completed.size,
            countLabel = countLabel(board.completed.size),
            expanded = open,
            onToggle = { onOpenChange(!open) },
        )
        // While collapsed only the header and its count are drawn.
        if (open) {
            for (task in board.completed) {
                CompletedTaskRow(
                    task = task,
                    formatter = formatter,
                    onUndo = { onReopen(task) },
                    onOpen = { onOpen(task) },
                )
            }
        }
    }
}

/**
 * Shown when every task of the day is done. The completed list stays reachable below the message
 * so a task can still be reopened or opened.
 */
@Composable
private fun AllDone(
    board: TodayBoard,
    formatter: PersianDateFormatter,
    onReopen: (Task) -> Unit,
    onOpen: (Task) -> Unit,
    completedOpen: Boolean,
    onCompletedOpenChange: (Boolean) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.s4)) {
        EmptyState(
            title = stringResource(R.string.today_all_done_title),
            body = stringResource(R.string.today_all_done_body),
            icon = Icons.Filled.Star,
        )
        // The guard keeps the Completed header from showing a zero count.
        if (board.completed.isNotEmpty()) {
            CompletedSection(board, formatter, completedOpen, onCompletedOpenChange, onReopen, onOpen)
        }
    }
}

/**
 * Puts the count, in Persian digits, into the today_count template; it is composable because
 * stringResource reads the current resources.
 */
@Composable
private fun countLabel(count: Int): String =
    stringResource(R.string.today_count, PersianDigits.digits(count))

/**
 * The when is an expression, so it must cover every Greeting value, and a new value will not
 * compile until it is mapped here.
 */
private fun Greeting.label(): Int = when (this) {
    Greeting.MORNING -> R.string.today_greeting_morning
    Greeting.DAY -> R.string.today_greeting_day
    Greeting.EVENING -> R.string.today_greeting_evening
}
