/*
 * Renders the archive of completed tasks as a Compose screen. ArchiveScreen collects the view
 * model's state, its checklist state and its one-shot messages, then hands plain state plus an
 * ArchiveActions bundle of view-model callbacks to ArchiveContent, which does no data work itself.
 * ArchiveContent switches among three tabs by the view held in the controls, and it keeps the task
 * opened in a detail sheet, attaching that task's checklist when it opens. The Tasks tab gathers
 * search, range, grouping, list and priority controls in a collapsible card whose header counts
 * how many of them differ from their defaults, then draws the groups under titles derived from the
 * grouping. Small helpers map enums to string resources and lists to display names, with the
 * default list shown under the Inbox name.
 */
package ir.lorleria.app.ui.screens.archive

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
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
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.lorleria.app.R
import ir.lorleria.app.core.archive.ArchiveGroup
import ir.lorleria.app.core.archive.ArchiveGrouping
import ir.lorleria.app.core.archive.ArchivePreset
import ir.lorleria.app.core.archive.StatsGranularity
import ir.lorleria.app.core.format.DateStyle
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskItem
import ir.lorleria.app.domain.model.TaskList
import ir.lorleria.app.ui.components.ChecklistBadge
import ir.lorleria.app.ui.components.EmptyState
import ir.lorleria.app.ui.components.PriorityChip
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.components.LorleriaChip
import ir.lorleria.app.ui.components.LorleriaPullRefresh
import ir.lorleria.app.ui.components.LorleriaSectionHeader
import ir.lorleria.app.ui.components.LorleriaSegmented
import ir.lorleria.app.ui.components.LorleriaSnackbarHost
import ir.lorleria.app.ui.components.LorleriaTextField
import ir.lorleria.app.ui.format.rememberPersianDateFormatter
import ir.lorleria.app.ui.tasks.TaskDetailSheet
import ir.lorleria.app.ui.tasks.checklistActions
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaColors

/**
 * Used only to find the last day of a week group: the start plus six days gives an inclusive
 * seven-day span.
 */
private const val DAYS_IN_WEEK = 7

/**
 * The Archive — completed tasks grouped by completion day/week/month, with date-range presets,
 * search, list / priority filters, stats, and a deleted view.
 */
@Composable
fun ArchiveScreen(
    viewModel: ArchiveViewModel = hiltViewModel(),
    refreshing: Boolean = false,
    onRefresh: () -> Unit = {},
) {
    // Both flows are collected with collectAsStateWithLifecycle, so collection pauses while the
    // screen is below the STARTED state and resumes with the latest value.
    val uiState by viewModel.state.collectAsStateWithLifecycle()
    val checklist by viewModel.checklist.state.collectAsStateWithLifecycle()
    // One SnackbarHostState is remembered across recompositions and shared by the message
    // collector below and the host at the bottom of the Box, so both act on the same snackbar
    // queue.
    val snackbar = remember { SnackbarHostState() }
    val resources = LocalResources.current
    // The Unit key starts this effect once per composition of the screen and cancels it when the
    // screen leaves composition. Each message goes to a UiMessageCollector built on the snackbar
    // state and the current resources.
    LaunchedEffect(Unit) { viewModel.uiMessages.collect(UiMessageCollector(snackbar, resources)) }
    // The Box stacks the snackbar host after the pull-refresh content, so the host is drawn above
    // it and aligned to the bottom center.
    Box(modifier = Modifier.fillMaxSize()) {
        // Refreshing is driven entirely by the caller: this screen only forwards the flag and the
        // callback and never changes either.
        LorleriaPullRefresh(
            refreshing = refreshing,
            onRefresh = onRefresh,
        ) {
            // Each ArchiveActions field is bound to the view-model method of the same name. Step
            // toggles for the detail sheet come from the setDone action built over the view
            // model's checklist.
            ArchiveContent(
                state = uiState,
                actions = ArchiveActions(
                    setView = viewModel::setView,
                    setPreset = viewModel::setPreset,
                    setCustomRange = viewModel::setCustomRange,
                    setList = viewModel::setList,
                    setQuery = viewModel::setQuery,
                    togglePriority = viewModel::togglePriority,
                    setGrouping = viewModel::setGrouping,
                    setGranularity = viewModel::setGranularity,
                    loadServerStats = viewModel::loadServerStats,
                    restore = viewModel::restore,
                    loadMore = viewModel::loadMore,
                ),
                checklistItems = checklist.items,
                onAttachChecklist = viewModel.checklist::attach,
                onToggleStep = checklistActions(viewModel.checklist).setDone,
            )
        }
        LorleriaSnackbarHost(hostState = snackbar, modifier = Modifier.align(Alignment.BottomCenter))
    }
}

/** Content of the Archive screen, driven by [ArchiveUiState] and [ArchiveActions]. */
@Composable
fun ArchiveContent(
    state: ArchiveUiState,
    actions: ArchiveActions,
    modifier: Modifier = Modifier,
    checklistItems: List<TaskItem> = emptyList(),
    onAttachChecklist: (String) -> Unit = {},
    onToggleStep: ((TaskItem, Boolean) -> Unit)? = null,
) {
    // The formatter is remembered per zone, so every date on the screen follows state.zone and is
    // rebuilt when the zone changes.
    val fmt = rememberPersianDateFormatter(state.zone)
    // A null value means no detail sheet is shown. This uses plain remember, so an open sheet does
    // not survive activity recreation.
    var selected by remember { mutableStateOf<Task?>(null) }
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(Spacing.s4),
        verticalArrangement = Arrangement.spacedBy(Spacing.s4),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(Spacing.s2)) {
            Text(
                text = stringResource(R.string.archive_title),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.headlineLarge,
            )
            Text(
                text = stringResource(R.string.archive_subtitle),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        val views = ArchiveView.entries
        val labels = views.map { stringResource(it.label()) }
        // The tab index is looked up in ArchiveView.entries. If the lookup returns -1,
        // coerceAtLeast(0) turns it into the first tab instead of an invalid index.
        val selectedIndex = views.indexOf(state.controls.view).coerceAtLeast(0)
        LorleriaSegmented(
            options = labels,
            selectedIndex = selectedIndex,
            onSelect = { actions.setView(views[it]) },
        )
        // This when is exhaustive over ArchiveView. Only the Tasks and Deleted tabs can open a
        // task; the Stats tab gets no onOpenTask.
        when (state.controls.view) {
            ArchiveView.Tasks -> ArchiveTasksTab(state, fmt, actions, onOpenTask = { selected = it })
            ArchiveView.Stats -> ArchiveStatsTab(state, fmt, actions)
            ArchiveView.Deleted -> ArchiveDeletedTab(state, fmt, actions, onOpenTask = { selected = it })
        }
    }
    // The sheet sits outside the scrolling Column, so it is not part of the scrolled content.
    // Keying the effect on task.id attaches the checklist again only when a different task is
    // opened. Dismissing the sheet clears selected, which removes the sheet from composition.
    selected?.let { task ->
        LaunchedEffect(task.id) { onAttachChecklist(task.id) }
        TaskDetailSheet(
            task = task,
            formatter = fmt,
            lists = state.lists,
            today = state.today,
            onDismiss = { selected = null },
            checklist = checklistItems,
            onToggleStep = onToggleStep,
        )
    }
}

/** How many Archive filters differ from their defaults (last 30 days, Day grouping and granularity, no list / priority / query). */
private fun activeFilterCount(state: ArchiveUiState): Int = listOf(
    state.controls.customRange != null || state.controls.preset != ArchivePreset.Last30Days,
    state.controls.grouping != ArchiveGrouping.Day,
    state.controls.granularity != StatsGranularity.Day,
    state.controls.listId != null,
    state.controls.priorities.isNotEmpty(),
    state.controls.query.isNotBlank(),
).count { it }

/** The collapsible "Filters" card — a header that toggles a body — with an active-filter chip
 *  when filters are applied. */
@Composable
fun ArchiveFilterCard(
    activeCount: Int,
    expanded: Boolean,
    onToggle: () -> Unit,
    content: @Composable () -> Unit,
) {
    // This card only lays out its parts: the caller owns both expanded and activeCount and reacts
    // to onToggle.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Column {
            // The whole header row is the toggle target and is exposed with the Button role. The
            // icon has no content description because the row's text already labels it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(role = Role.Button, onClick = onToggle)
                    .padding(horizontal = Spacing.s4, vertical = Spacing.s3),
                horizontalArrangement = Arrangement.spacedBy(Spacing.s2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = if (expanded) {
                        Icons.Filled.KeyboardArrowUp
                    } else {
                        Icons.Filled.KeyboardArrowDown
                    },
                    contentDescription = null,
                    modifier = Modifier.size(FILTER_ICON_SIZE),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Text(
                    text = stringResource(R.string.archive_filters),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.weight(1f),
                )
                // The chip appears only when at least one filter is active, and its count is
                // passed through PersianDigits.digits before it goes into the string.
                if (activeCount > 0) {
                    LorleriaChip(
                        text = stringResource(
                            R.string.archive_filters_active,
                            PersianDigits.digits(activeCount),
                        ),
                        containerColor = MaterialTheme.lorleriaColors.accentSoft,
                        contentColor = MaterialTheme.lorleriaColors.accentText,
                    )
                }
            }
            // The body is composed only while the card is expanded. When it collapses, any
            // remember state held inside the body is dropped.
            if (expanded) {
                Column(
                    modifier = Modifier.padding(horizontal = Spacing.s4, vertical = Spacing.s3),
                    verticalArrangement = Arrangement.spacedBy(Spacing.s3),
                ) {
                    content()
                }
            }
        }
    }
}

/** The Tasks tab: collapsible filters (preset / search / list / priority / grouping) + groups. */
@Composable
private fun ArchiveTasksTab(
    state: ArchiveUiState,
    formatter: PersianDateFormatter,
    actions: ArchiveActions,
    onOpenTask: (Task) -> Unit,
) {
    // Whether the filter card is open is kept with rememberSaveable, so it survives recreation.
    // The two dialog flags use plain remember, so an open dialog closes when the activity is
    // recreated.
    var filtersOpen by rememberSaveable { mutableStateOf(false) }
    var rangeDialog by remember { mutableStateOf(false) }
    var listDialog by remember { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.s3)) {
        // activeFilterCount runs six checks and counts each one once. The range counts as a single
        // filter whether a custom range is set or the preset is not Last30Days. For example, a
        // custom range, two priorities and a query give 3, because the priority set counts as one
        // filter.
        ArchiveFilterCard(
            activeCount = activeFilterCount(state),
            expanded = filtersOpen,
            onToggle = { filtersOpen = !filtersOpen },
        ) {
            // The field shows state.controls.query. Each edit goes to setQuery, and the new text
            // only appears once it comes back through the state.
            LorleriaTextField(
                value = state.controls.query,
                onValueChange = actions.setQuery,
                label = stringResource(R.string.archive_search_label),
                placeholder = stringResource(R.string.archive_search_placeholder),
            )
            ArchiveSelectField(
                title = stringResource(R.string.archive_range_label),
                value = archiveRangeLabel(state.controls.preset, state.controls.customRange, formatter),
                icon = Icons.Filled.DateRange,
                onClick = { rangeDialog = true },
            )
            FilterLabel(R.string.archive_grouping_label)
            // The grouping control uses the same pattern as the tabs: the position in
            // ArchiveGrouping.entries is the selected index, and a missing entry falls back to the
            // first option.
            val groupLabels = ArchiveGrouping.entries.map { stringResource(it.label()) }
            LorleriaSegmented(
                options = groupLabels,
                selectedIndex = ArchiveGrouping.entries.indexOf(state.controls.grouping)
                    .coerceAtLeast(0),
                onSelect = { actions.setGrouping(ArchiveGrouping.entries[it]) },
            )
            ArchiveSelectField(
                title = stringResource(R.string.archive_filter_list),
                value = activeListLabel(state),
                icon = Icons.AutoMirrored.Filled.List,
                onClick = { listDialog = true },
            )
            FilterLabel(R.string.archive_filter_priority)
            PriorityFilterRow(
                priorities = state.controls.priorities,
                onToggle = actions.togglePriority,
            )
        }
        // The count shows state.matching as the view model supplies it. It is not computed from
        // the groups drawn below.
        Text(
            text = stringResource(R.string.archive_count, PersianDigits.digits(state.matching)),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        // The archived groups, or an empty state when there are none.
        if (state.groups.isEmpty()) {
            EmptyState(
                title = stringResource(R.string.archive_empty_title),
                body = stringResource(R.string.archive_empty_body),
                icon = Icons.Filled.FilterList,
            )
        } else {
            // The groups and their rows are composed eagerly inside the verticalScroll Column, so
            // every loaded task is composed at once. This is not a lazy list.
            state.groups.forEach { group ->
                Column(verticalArrangement = Arrangement.spacedBy(Spacing.s2)) {
                    LorleriaSectionHeader(title = archiveGroupTitle(group, state, formatter))
                    group.tasks.forEach { task ->
                        ArchiveTaskRow(task = task, state = state, formatter = formatter, onOpen = { onOpenTask(task) })
                    }
                }
            }
            // The load-more button appears only when there are groups and hasMore is true. Because
            // it sits inside the else branch, an empty result never shows it.
            if (state.hasMore) {
                LorleriaButton(
                    text = stringResource(R.string.archive_load_more),
                    onClick = actions.loadMore,
                    modifier = Modifier.fillMaxWidth(),
                    style = LorleriaButtonStyle.Secondary,
                )
            }
        }
    }
    // The dialogs are composed outside the filter card, so their flags stay valid even if the card
    // is collapsed. Each dialog clears its own flag through onDismiss.
    if (rangeDialog) {
        ArchiveRangeDialog(
            preset = state.controls.preset,
            customRange = state.controls.customRange,
            today = state.today,
            weekStartsOn = state.weekStartsOn,
            weekendDays = state.weekendDays,
            formatter = formatter,
            onPreset = actions.setPreset,
            onCustomRange = actions.setCustomRange,
            onDismiss = { rangeDialog = false },
        )
    }
    if (listDialog) {
        ArchiveListDialog(
            lists = state.lists,
            listId = state.controls.listId,
            onSelect = actions.setList,
            onDismiss = { listDialog = false },
        )
    }
}

/** One archived task — title, checklist badge, completion date, priority and list chips; tap to open. */
@Composable
private fun ArchiveTaskRow(
    task: Task,
    state: ArchiveUiState,
    formatter: PersianDateFormatter,
    onOpen: () -> Unit,
) {
    // The whole card surface is the tap target for opening the task.
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(role = Role.Button, onClick = onOpen),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Column(modifier = Modifier.padding(Spacing.s3), verticalArrangement = Arrangement.spacedBy(Spacing.s1)) {
            Row(horizontalArrangement = Arrangement.spacedBy(Spacing.s2), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = task.title,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.weight(1f),
                )
                // The checklist badge appears only for tasks that have at least one checklist
                // step.
                if (task.checklist.total > 0) ChecklistBadge(task.checklist)
            }
            FlowRow(horizontalArrangement = Arrangement.spacedBy(Spacing.s2)) {
                // The completion-date chip is left out when completedAt is null. Otherwise the
                // date is formatted in the Medium style.
                task.completedAt?.let {
                    LorleriaChip(
                        text = stringResource(R.string.archive_completed_at, formatter.format(it, DateStyle.Medium)),
                        containerColor = MaterialTheme.colorScheme.primaryContainer,
                        contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                PriorityChip(task.priority)
                // The list chip is always shown. listName supplies the Inbox name when the task's
                // list is the default one or is not found in state.lists.
                LorleriaChip(
                    text = stringResource(R.string.archive_list_chip, listName(task, state.lists)),
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * This function is composable only because the Week branch reads a string resource. Day groups
 * show the long date of group.start, and Month groups show the Month style of that date.
 */
@Composable
private fun archiveGroupTitle(group: ArchiveGroup, state: ArchiveUiState, formatter: PersianDateFormatter): String = when (state.controls.grouping) {
    ArchiveGrouping.Day -> formatter.format(group.start, DateStyle.Long)
    ArchiveGrouping.Week -> {
        // The week title spans the group start to six days later. For example, a group starting on
        // the 1st of a month is titled from the 1st to the 7th.
        val endDate = group.start.plusDays((DAYS_IN_WEEK - 1).toLong())
        stringResource(
            R.string.archive_group_week_title,
            formatter.format(group.start, DateStyle.Medium),
            formatter.format(endDate, DateStyle.Medium),
        )
    }
    ArchiveGrouping.Month -> formatter.format(group.start, DateStyle.Month)
}

@Composable
internal fun listName(task: Task, lists: List<TaskList>): String {
    // The Inbox name is used in two cases: when the task's listId matches no list, and when it
    // matches the default list.
    val list = lists.firstOrNull { it.id == task.listId }
    return if (list?.isDefault == true || list == null) stringResource(R.string.task_inbox_list) else list.name
}

/** Display name of a list — the default list shows the localized Inbox name. */
@Composable
fun listLabel(list: TaskList): String = if (list.isDefault) stringResource(R.string.task_inbox_list) else list.name

@Composable
private fun activeListLabel(state: ArchiveUiState): String {
    // A null listId means no list filter is set, so the field reads "all lists".
    val listId = state.controls.listId ?: return stringResource(R.string.archive_filter_all_lists)
    val list = state.lists.firstOrNull { it.id == listId }
    // A listId that is set but missing from state.lists also reads "all lists". This differs from
    // listName, which falls back to the Inbox name instead.
    return list?.let { listLabel(it) } ?: stringResource(R.string.archive_filter_all_lists)
}

@StringRes
private fun ArchiveView.label(): Int = when (this) {
    ArchiveView.Tasks -> R.string.archive_tab_tasks
    ArchiveView.Stats -> R.string.archive_tab_stats
    ArchiveView.Deleted -> R.string.archive_tab_deleted
}

@StringRes
fun ArchivePreset.label(): Int = when (this) {
    ArchivePreset.Today -> R.string.archive_preset_today
    ArchivePreset.Yesterday -> R.string.archive_preset_yesterday
    ArchivePreset.ThisWeek -> R.string.archive_preset_this_week
    ArchivePreset.PreviousWeek -> R.string.archive_preset_previous_week
    ArchivePreset.ThisMonth -> R.string.archive_preset_this_month
    ArchivePreset.PreviousMonth -> R.string.archive_preset_previous_month
    ArchivePreset.Last30Days -> R.string.archive_preset_last_30
    ArchivePreset.ThisYear -> R.string.archive_preset_this_year
    ArchivePreset.All -> R.string.archive_preset_all
}

@StringRes
private fun ArchiveGrouping.label(): Int = when (this) {
    ArchiveGrouping.Day -> R.string.archive_group_day
    ArchiveGrouping.Week -> R.string.archive_group_week
    ArchiveGrouping.Month -> R.string.archive_group_month
}

/** A small section label above a filter control. */
@Composable
private fun FilterLabel(@StringRes label: Int) {
    // Takes a string resource id rather than text, so every filter caption is resolved and styled
    // the same way.
    Text(
        text = stringResource(label),
        style = MaterialTheme.typography.labelLarge,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/** Size of the expand/collapse icon in the filter card header. */
private val FILTER_ICON_SIZE = 22.dp
