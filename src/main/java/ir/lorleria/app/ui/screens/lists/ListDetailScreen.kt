/*
 * Shows one list with its header, its tasks, a quick-add dialog and task detail and edit sheets.
 * ListDetailScreen collects the view model's screen state, checklist state and one-shot messages,
 * and keeps in local state which task is being viewed or edited. It passes callbacks into the
 * stateless ListDetailContent, which renders nothing until loading finishes, then either a
 * not-found state or the header and task cards. Completing a task always plays the host's tick
 * before calling viewModel.complete. Opening either sheet attaches the shared checklist manager to
 * that task's id, and the effect is keyed on the id so it only re-attaches when the task changes.
 */
package ir.lorleria.app.ui.screens.lists

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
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
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.components.LorleriaChip
import ir.lorleria.app.ui.components.LorleriaFab
import ir.lorleria.app.ui.components.LorleriaPullRefresh
import ir.lorleria.app.ui.components.LorleriaSnackbarHost
import ir.lorleria.app.ui.format.rememberPersianDateFormatter
import ir.lorleria.app.ui.tasks.QuickAddDialog
import ir.lorleria.app.ui.tasks.TaskDetailSheet
import ir.lorleria.app.ui.tasks.TaskEditSheet
import ir.lorleria.app.ui.tasks.checklistActions
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaColors

// اندازهٔ کاشیِ نویسهٔ آغازین و پهنای نوارِ رنگیِ کنارِ بالاسریِ فهرست.
private val HERO_TILE_SIZE = 64.dp
/**
 * The rail width is also used as extra start padding on the hero row, so the tile and text start
 * after the strip instead of covering it.
 */
private val HERO_RAIL = 4.dp

/** صفحهٔ جزئیات یک فهرست. */
@Composable
fun ListDetailScreen(
    onBack: () -> Unit,
    viewModel: ListDetailViewModel = hiltViewModel(),
    // وضعیت و دستگیرهٔ «بکشید تا بازخوانی کنید» از بیرون (پیش‌فرض: خاموش).
    refreshing: Boolean = false,
    onRefresh: () -> Unit = {},
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, and state
    // holds the last value in the meantime.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // وضعیتِ چک‌لیستِ تسکِ بازشده.
    val checklistState by viewModel.checklist.state.collectAsStateWithLifecycle()
    // One host state is remembered across recompositions; the message collector and the host drawn
    // at the bottom of the Box both use it.
    val snackbar = remember { SnackbarHostState() }
    val resources = LocalResources.current
    // edited and viewed hold the Task object captured at tap time, not a live copy from state, and
    // they use remember rather than rememberSaveable, so unlike quickAddOpen an open sheet is not
    // restored after recreation.
    var edited by remember { mutableStateOf<Task?>(null) }
    var viewed by remember { mutableStateOf<Task?>(null) }
    // Plays the completion sound of the host, then completes.
    val tick = LocalCompletionTick.current
    // Both the task cards and the detail sheet's toggle go through this lambda, so the sound and
    // the completion always happen together and the sound plays first.
    val complete: (Task) -> Unit = { tick(); viewModel.complete(it) }

    // پیام‌های رویداد را به نوارِ پیام می‌فرستد.
    LaunchedEffect(Unit) {
        // Resources are read once when the effect starts. Each message suspends until it is
        // dismissed, so later messages queue behind it instead of replacing it; a tapped action runs.
        viewModel.uiMessages.collect(ListDetailSnackbarCollector(snackbar, resources))
    }
    // The Box lets the snackbar host sit over the refreshable content, aligned to the bottom
    // centre.
    Box(Modifier.fillMaxSize()) {
        // محتوا داخلِ پوستهٔ «بکشید تا بازخوانی کنید».
        LorleriaPullRefresh(
            refreshing = refreshing,
            onRefresh = onRefresh,
        ) {
            // Here onEdit and onOpen are always non-null, so every card gets both an edit and an
            // open action.
            ListDetailContent(
                state = state,
                onBack = onBack,
                onCreate = viewModel::create,
                onComplete = complete,
                onEdit = { edited = it },
                onOpen = { viewed = it },
            )
        }
        // The host is declared after the pull-refresh content, so it is drawn on top of it.
        LorleriaSnackbarHost(hostState = snackbar, modifier = Modifier.align(Alignment.BottomCenter))
    }
    // چک‌لیستِ تسکِ باز/ویرایش‌شده به مدیرِ چک‌لیست وصل می‌شود.
    viewed?.let { task ->
        LaunchedEffect(task.id) { viewModel.checklist.attach(task.id) }
        // Arguments are positional, so their order must match TaskDetailSheet's parameters: the
        // three lambdas are dismiss, edit and toggle-done, followed by the checklist items and the
        // setDone action.
        TaskDetailSheet(
            task,
            rememberPersianDateFormatter(state.zone),
            state.lists,
            state.now.atZone(state.zone).toLocalDate(),
            { viewed = null },
            {
                // edited is set before viewed is cleared, so the edit sheet takes over from the
                // detail sheet for the same task, and the checklist stays attached to the same id.
                edited = task
                viewed = null
            },
            {
                // The toggle depends on the captured status: a DONE task is reopened without the
                // tick, and any other status is completed through complete, which plays the tick.
                // In both cases the sheet closes.
                if (task.status == TaskStatus.DONE) {
                    viewModel.reopen(task)
                } else {
                    complete(task)
                }
                viewed = null
            },
            checklistState.items,
            checklistActions(viewModel.checklist).setDone,
        )
    }

    // The edit sheet can be opened straight from a card or from the detail sheet. viewModel.save
    // receives the original task together with the edited values from the sheet.
    edited?.let { task ->
        LaunchedEffect(task.id) { viewModel.checklist.attach(task.id) }
        TaskEditSheet(
            task = task,
            today = state.now.atZone(state.zone).toLocalDate(),
            zone = state.zone,
            formatter = rememberPersianDateFormatter(state.zone),
            lists = state.lists,
            onSave = {
                viewModel.save(task, it)
                edited = null
            },
            onDelete = {
                viewModel.delete(task)
                edited = null
            },
            onDismiss = { edited = null },
            weekStartsOn = state.weekStartsOn,
            weekendDays = state.weekendDays,
            checklist = checklistState,
            checklistActions = checklistActions(viewModel.checklist),
            // ساعتِ یادآوریِ پیش‌فرضِ تنظیمات.
            defaultReminderTime = state.defaultReminderTime,
        )
    }
}

/** محتوای جزئیاتِ فهرست. */
@Composable
fun ListDetailContent(
    state: ListDetailUiState,
    onBack: () -> Unit,
    onCreate: (TaskDraft) -> Unit,
    onComplete: (Task) -> Unit,
    modifier: Modifier = Modifier,
    onEdit: ((Task) -> Unit)? = null,
    onOpen: ((Task) -> Unit)? = null,
) {
    // تا بارگیری تمام نشده چیزی نشان داده نمی‌شود.
    if (!state.loaded) {
        // Until loading finishes the screen is blank, with no placeholder, so a missing list is
        // not reported too early.
        return
    }
    val list = state.list

    // A null list after loading means the list was not found. The empty state's only action goes
    // back.
    if (list == null) {
        Box(modifier.fillMaxSize().padding(Spacing.s4), contentAlignment = Alignment.Center) {
            EmptyState(
                title = stringResource(R.string.lists_not_found_title),
                body = stringResource(R.string.lists_not_found_body),
                icon = Icons.AutoMirrored.Filled.ArrowBack,
                actionLabel = stringResource(R.string.lists_not_found_action),
                onAction = onBack,
            )
        }
        return
    }
    // The formatter is remembered per zone, so it is rebuilt only when state.zone changes.
    val formatter = rememberPersianDateFormatter(state.zone)

    // دیالوگِ ثبتِ سریعِ تسک در همین فهرست.
    var quickAddOpen by rememberSaveable { mutableStateOf(false) }
    // امروز در منطقهٔ زمانیِ کاربر.
    val date = state.now.atZone(state.zone).toLocalDate()

    // The FAB is laid over the scrolling column rather than placed inside it, so it stays pinned
    // at the bottom end while the content scrolls.
    Box(modifier.fillMaxSize()) {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.s4),
            verticalArrangement = Arrangement.spacedBy(Spacing.s5),
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.s2)) {
                BackRow(onBack)
                // The count shown is simply the size of state.tasks as the view model supplies it,
                // with no filtering here.
                ListDetailHero(listName = list.name, isDefault = list.isDefault, openCount = state.tasks.size)
            }
            // With no tasks, the empty state's action opens the same quick-add dialog as the FAB.
            if (state.tasks.isEmpty()) {
                EmptyState(
                    title = stringResource(R.string.lists_detail_empty_title),
                    body = stringResource(R.string.lists_detail_empty_body),
                    icon = Icons.AutoMirrored.Filled.ArrowBack,
                    actionLabel = stringResource(R.string.quick_add_list_submit),
                    onAction = { quickAddOpen = true },
                )
            } else {
                // The cards are laid out in a plain Column inside verticalScroll, so every card is
                // composed at once rather than lazily.
                Column(verticalArrangement = Arrangement.spacedBy(Spacing.s3)) {
                    // onEdit?.let passes a null handler through unchanged, so TaskCard receives
                    // null rather than a no-op lambda when no edit callback is supplied.
                    state.tasks.forEach { task ->
                        TaskCard(
                            task = task,
                            today = date,
                            formatter = formatter,
                            onToggleDone = { onComplete(task) },
                            onEdit = onEdit?.let { edit -> { edit(task) } },
                            onOpen = onOpen?.let { open -> { open(task) } },
                        )
                    }
                }
            }
        }
        // The FAB only sets quickAddOpen. The dialog itself is drawn below, outside the Box.
        LorleriaFab(
            text = stringResource(R.string.fab_new_task),
            onClick = { quickAddOpen = true },
            modifier = Modifier.align(Alignment.BottomEnd).padding(Spacing.s4),
        )
    }
    // quickAddOpen uses rememberSaveable, so an open dialog survives recreation. The dialog is
    // dismissed only through onDismiss; this code does not close it after onCreate.
    if (quickAddOpen) {
        QuickAddDialog(
            mode = QuickAddMode.LIST,
            date = date,
            zone = state.zone,
            now = state.now,
            lists = state.lists,
            // روزِ شروعِ هفته و روزهای تعطیلِ تنظیمات.
            weekStartsOn = state.weekStartsOn,
            weekendDays = state.weekendDays,
            formatter = formatter,
            onCreate = onCreate,
            onDismiss = { quickAddOpen = false },
            // ثبتِ سریع از داخلِ فهرست، همین فهرست را پیش‌گزیده می‌کند.
            listId = list.id,
            // ساعتِ یادآوریِ پیش‌فرضِ تنظیمات.
            defaultReminderTime = state.defaultReminderTime,
        )
    }
}

/** بالاسریِ فهرست: نوارِ رنگیِ تمام‌ارتفاع، کاشیِ نویسهٔ آغازین، نام و شمارِ تسک‌ها. */
@Composable
private fun ListDetailHero(listName: String, isDefault: Boolean, openCount: Int) {
    // The card has a fill-width surface with medium shape and a shadow elevation of 1dp.
    Surface(modifier = Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.surface, shadowElevation = 1.dp) {
        // IntrinsicSize.Min sizes the Box to the row's intrinsic height, which gives the
        // fillMaxHeight strip a bounded height to fill.
        Box(Modifier.height(IntrinsicSize.Min)) {
            // The strip aligns to the start side and fills the Box, which takes the row's intrinsic
            // height, so it spans the whole card and flips side in right-to-left layouts.
            Box(Modifier.align(Alignment.CenterStart).fillMaxHeight().width(HERO_RAIL).background(MaterialTheme.lorleriaColors.accentText))
            // The inner row has Spacing.s4 padding on every side plus HERO_RAIL more on the start
            // side, so its content clears the strip.
            Row(Modifier.fillMaxWidth().padding(Spacing.s4).padding(start = HERO_RAIL), horizontalArrangement = Arrangement.spacedBy(Spacing.s3), verticalAlignment = Alignment.CenterVertically) {
                // The tile is a fixed HERO_TILE_SIZE square, so list names of any length leave its
                // size unchanged.
                Surface(modifier = Modifier.size(HERO_TILE_SIZE), shape = MaterialTheme.shapes.small, color = MaterialTheme.lorleriaColors.accentSoft) {
                    Box(contentAlignment = Alignment.Center) {
                        // Leading whitespace is trimmed before the first character is taken, so a
                        // name like "  Work" shows "W". A blank or empty name falls back to "·".
                        val initial = listName.trim().firstOrNull()?.toString() ?: "·"
                        Text(text = initial, color = MaterialTheme.lorleriaColors.accentText, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium)
                    }
                }
                // The name and the optional default chip share a row, with the task count shown
                // beneath them.
                Column(verticalArrangement = Arrangement.spacedBy(Spacing.s1)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(Spacing.s2), verticalAlignment = Alignment.CenterVertically) {
                        Text(text = listName, style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onSurface)
                        // The chip appears only for the default list and uses the same accent
                        // colours as the tile.
                        if (isDefault) {
                            LorleriaChip(text = stringResource(R.string.lists_default_chip), containerColor = MaterialTheme.lorleriaColors.accentSoft, contentColor = MaterialTheme.lorleriaColors.accentText)
                        }
                    }
                    // The count is converted with PersianDigits.digits before being placed into
                    // the lists_open_count string, so a count of 12 appears in Persian numerals.
                    Text(text = stringResource(R.string.lists_open_count, PersianDigits.digits(openCount)), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}

/**
 * The back action is a ghost-style button that simply calls onBack. It sits above the hero inside
 * the scrolling column, so it scrolls out of view with the rest of the content.
 */
@Composable
private fun BackRow(onBack: () -> Unit) {
    LorleriaButton(
        text = stringResource(R.string.lists_detail_back),
        onClick = onBack,
        style = LorleriaButtonStyle.Ghost,
    )
}
