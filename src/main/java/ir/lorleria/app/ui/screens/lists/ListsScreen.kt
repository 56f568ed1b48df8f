/*
 * Renders the lists tab from a ListsViewModel. ListsScreen collects the view model's state and its
 * one-shot messages, then hands that state and the view model's create, rename and delete
 * functions to ListsContent inside a pull-to-refresh. ListsContent keeps local flags for which
 * dialog or sheet is open, and sends every create request from the empty state or the FAB through
 * one check on state.listLimitReached. Each card takes its colors from listTileLook, so the rail,
 * the tile letter and the progress fill share one content color. Changes reach the view model only
 * through the callbacks, and each dialog clears its own flag when it confirms or dismisses.
 */
package ir.lorleria.app.ui.screens.lists

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.domain.model.ListOverview
import ir.lorleria.app.domain.model.TaskList
import ir.lorleria.app.ui.components.EmptyState
import ir.lorleria.app.ui.components.LorleriaAlert
import ir.lorleria.app.ui.components.LorleriaAlertHero
import ir.lorleria.app.ui.components.LorleriaAlertTone
import ir.lorleria.app.ui.components.LorleriaBottomSheet
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.components.LorleriaChip
import ir.lorleria.app.ui.components.LorleriaDialogCard
import ir.lorleria.app.ui.components.LorleriaFab
import ir.lorleria.app.ui.components.LorleriaFormDialog
import ir.lorleria.app.ui.components.LorleriaPullRefresh
import ir.lorleria.app.ui.components.LorleriaSnackbarHost
import ir.lorleria.app.ui.components.LorleriaTextField
import ir.lorleria.app.ui.plan.LocalOpenPlus
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.LorleriaPillShape
import ir.lorleria.app.ui.theme.lorleriaTouchTarget
import ir.lorleria.app.ui.theme.lorleriaColors

/**
 * The Lists screen: every list as a card with its tile, name, open/done counts and a
 * progress bar, with a rename (always) and delete (non-default lists only) button pair,
 * plus a new-list FAB. Creating a list while at the list cap shows the limit dialog
 * instead. The default list carries a badge and cannot be deleted.
 */

private val LIST_TILE_SIZE = 52.dp

/**
 * Serves as both the rail width and the extra start padding of the card content, so the text
 * always clears the rail.
 */
private val LIST_RAIL = 4.dp

/**
 * Applies to both the progress track and its fill, so the two always have the same height.
 */
private val PROGRESS_HEIGHT = 6.dp

/** The Lists tab. */
@Composable
fun ListsScreen(
    onOpenList: (String) -> Unit,
    viewModel: ListsViewModel = hiltViewModel(),
    refreshing: Boolean = false,
    onRefresh: () -> Unit = {},
) {
    // Collection follows the lifecycle, so state updates are not collected while the screen is
    // below the started state.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    // Passed to the snackbar collector so it can turn each message into text outside of
    // composition, where stringResource cannot be called.
    val resources = LocalResources.current
    // Keyed on Unit, so one collector runs for the whole composition and keeps the resources value
    // from when it started. Each message suspends until the snackbar is gone, so later messages
    // wait their turn.
    LaunchedEffect(Unit) {
        // The collector gets both the host and the resources, so messages are resolved and shown
        // without recomposing this screen.
        viewModel.uiMessages.collect(ListsSnackbarCollector(snackbar, resources))
    }
    // The Box lets the snackbar host sit on top of the refreshable content, not below it.
    Box(Modifier.fillMaxSize()) {
        LorleriaPullRefresh(refreshing = refreshing, onRefresh = onRefresh) {
            // ListsContent gets only plain state and callbacks and never sees the view model.
            ListsContent(
                state = state,
                onOpenList = onOpenList,
                onCreate = viewModel::create,
                onRename = viewModel::rename,
                onDelete = viewModel::delete,
            )
        }
        // Drawn after the refresh container, so it sits above it at the bottom centre.
        LorleriaSnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter))
    }
}

/**
 * Draws the header, then either the empty state or one card per list, plus the FAB. It also shows
 * whichever create, rename, delete or limit dialog its local state has open.
 */
@Composable
fun ListsContent(
    state: ListsUiState,
    onOpenList: (String) -> Unit,
    onCreate: (String) -> Unit,
    onRename: (String, String) -> Unit,
    onDelete: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // While the overview is null, this returns before anything is drawn, the FAB and the dialogs
    // included, and before any of the local state below is created.
    val overview = state.overview ?: return // not loaded yet
    // This flag survives configuration changes through rememberSaveable. The rename, delete and
    // limit flags below use plain remember and are reset when the activity is recreated.
    var createOpen by rememberSaveable { mutableStateOf(false) }
    // The whole ListOverview is kept, so the sheet can show the current name and later pass the id
    // back to onRename.
    var renaming by remember { mutableStateOf<ListOverview?>(null) }
    // A non-null value is the list waiting for delete confirmation. Clearing it closes the alert.
    var deleting by remember { mutableStateOf<ListOverview?>(null) }
    var limitDialog by remember { mutableStateOf(false) }

    // At the list cap the limit dialog replaces the create dialog.
    fun requestCreate() {
        if (state.listLimitReached) {
            limitDialog = true
        } else {
            createOpen = true
        }
    }

    Box(modifier.fillMaxSize()) {
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(Spacing.s4),
            verticalArrangement = Arrangement.spacedBy(Spacing.s4),
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.s2)) {
                Text(
                    stringResource(R.string.lists_title),
                    style = MaterialTheme.typography.headlineMedium,
                    color = MaterialTheme.colorScheme.onBackground,
                )
                Text(
                    stringResource(R.string.lists_subtitle),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // The empty-state action also goes through requestCreate, so the list cap is checked
            // here just as it is for the FAB.
            if (overview.isEmpty()) {
                EmptyState(
                    title = stringResource(R.string.lists_empty_title),
                    body = stringResource(R.string.lists_empty_body),
                    icon = Icons.AutoMirrored.Filled.List,
                    actionLabel = stringResource(R.string.lists_empty_action),
                    onAction = ::requestCreate,
                )
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(Spacing.s3)) {
                    // Each card's callbacks capture their own item. Opening passes only the id,
                    // while rename and delete store the whole item in local state.
                    overview.forEach { item ->
                        ListCard(
                            overview = item,
                            onOpen = { onOpenList(item.list.id) },
                            onRename = { renaming = item },
                            onDelete = { deleting = item },
                        )
                    }
                }
            }
        }

        // Aligned to the bottom end of the outer Box, so it stays in place while the column under
        // it scrolls.
        LorleriaFab(
            text = stringResource(R.string.fab_new_list),
            onClick = ::requestCreate,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(Spacing.s4),
        )
    }

    // The dialog closes right after onCreate is called. Since CreateListDialog then leaves
    // composition, its typed name and error flag start fresh the next time it opens.
    if (createOpen) {
        CreateListDialog(
            onCreate = {
                onCreate(it)
                createOpen = false
            },
            onDismiss = { createOpen = false },
        )
    }
    // The rename sheet is open exactly while renaming is non-null. Saving sends the id captured
    // when the sheet opened, then clears the state.
    renaming?.let { item ->
        RenameListSheet(
            current = item.list.name,
            onDismiss = { renaming = null },
            onSave = { newName ->
                onRename(item.list.id, newName)
                renaming = null
            },
        )
    }
    // The title is formatted with the list name. Confirming calls onDelete with the captured id
    // and closes the alert, and cancelling only closes it.
    deleting?.let { item ->
        LorleriaAlert(
            tone = LorleriaAlertTone.Warning,
            title = stringResource(R.string.lists_delete_title, item.list.name),
            body = stringResource(R.string.lists_delete_body),
            confirmText = stringResource(R.string.lists_delete_confirm),
            onConfirm = {
                onDelete(item.list.id)
                deleting = null
            },
            onDismiss = { deleting = null },
            dismissText = stringResource(R.string.lists_delete_cancel),
        )
    }
    // The limit dialog only opens through requestCreate when state.listLimitReached is true.
    if (limitDialog) {
        // The count leaves out the default list. For example, a default list plus three others
        // gives used = 3. max is null when either the plan or its maxLists is null.
        ListLimitDialog(
            used = overview.count { !it.list.isDefault },
            max = state.plan?.maxLists,
            onDismiss = { limitDialog = false },
        )
    }
}

/**
 * A create form that trims the input and refuses a blank name by showing an inline error. A valid
 * name goes to onCreate, and closing is left to the caller.
 */
@Composable
private fun CreateListDialog(
    onCreate: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // The typed name survives configuration changes, but it is lost when the dialog leaves
    // composition.
    var name by rememberSaveable { mutableStateOf("") }
    // Set only by a blank submit, and cleared by the next edit, so the error disappears as soon as
    // the user types.
    var nameError by remember { mutableStateOf(false) }
    val focus = remember { FocusRequester() }
    // The LaunchedEffect inside runs once when the content first composes and moves focus into the
    // name field. requestDismiss comes from the form dialog, and the Close button below uses it.
    LorleriaFormDialog(onDismiss = onDismiss) { requestDismiss ->
        LaunchedEffect(Unit) { focus.requestFocus() }
        Text(
            stringResource(R.string.lists_create_title),
            style = MaterialTheme.typography.headlineSmall,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
        )
        LorleriaTextField(
            value = name,
            onValueChange = {
                name = it
                if (nameError) nameError = false
            },
            label = stringResource(R.string.lists_new_label),
            placeholder = stringResource(R.string.lists_new_placeholder),
            error = if (nameError) stringResource(R.string.quick_add_required) else null,
            isError = nameError,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(
                onDone = {
                    if (name.trim().isEmpty()) {
                        // The Done action comes from the focused field, so only the error is
                        // raised here. The button path below also has to pull focus back.
                        nameError = true
                    } else {
                        // Passes the trimmed value. For example, "  Shopping " becomes "Shopping".
                        onCreate(name.trim())
                    }
                },
            ),
            focusRequester = focus,
        )
        LorleriaButton(
            text = stringResource(R.string.lists_create),
            onClick = {
                if (name.trim().isEmpty()) {
                    nameError = true
                    // Moves focus back to the field so the user can correct the blank name right
                    // away.
                    focus.requestFocus()
                } else {
                    onCreate(name.trim())
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )
        LorleriaButton(
            text = stringResource(R.string.common_close),
            onClick = requestDismiss,
            style = LorleriaButtonStyle.Ghost,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * One tappable card. Tapping it opens the list, and its icon buttons call rename or delete without
 * opening the list.
 */
@Composable
private fun ListCard(
    overview: ListOverview,
    onOpen: () -> Unit,
    onRename: () -> Unit,
    onDelete: () -> Unit,
) {
    // The same look is used for the rail, the tile background and letter, and the progress fill.
    val look = listTileLook(overview.list)
    // Both counts together give the bar's denominator. For example, open 3 and done 1 give total
    // 4, and the bar is a quarter full.
    val total = overview.openCount + overview.doneCount
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = onOpen),
        shape = MaterialTheme.shapes.large,
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        // The intrinsic height gives fillMaxHeight below a bound inside the scrolling list.
        Box(Modifier.height(IntrinsicSize.Min)) {
            // Colored rail along the start edge.
            Box(
                Modifier
                    .align(Alignment.CenterStart)
                    .fillMaxHeight()
                    .width(LIST_RAIL)
                    .background(look.content),
            )
            // Padding is added twice: the card padding first, then the rail width at the start.
            Column(
                Modifier
                    .padding(Spacing.s3)
                    .padding(start = LIST_RAIL),
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Spacing.s3),
                ) {
                    Surface(
                        modifier = Modifier.size(LIST_TILE_SIZE),
                        shape = MaterialTheme.shapes.medium,
                        color = look.container,
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            // Shows the first character of the trimmed name. If the name is blank,
                            // it falls back to a fixed placeholder character.
                            Text(
                                overview.list.name.trim().firstOrNull()?.toString() ?: "\u00b7",
                                color = look.content,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.headlineSmall,
                            )
                        }
                    }
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Spacing.s1)) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(Spacing.s2),
                        ) {
                            Text(
                                overview.list.name,
                                style = MaterialTheme.typography.titleMedium,
                                color = MaterialTheme.colorScheme.onSurface,
                                fontWeight = FontWeight.Bold,
                            )
                            // Only the default list gets this chip, in the accent colors it also
                            // uses for its tile.
                            if (overview.list.isDefault) {
                                LorleriaChip(
                                    text = stringResource(R.string.lists_default_chip),
                                    containerColor = MaterialTheme.lorleriaColors.accentSoft,
                                    contentColor = MaterialTheme.lorleriaColors.accentText,
                                )
                            }
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.s2)) {
                            // The open chip is always shown, even for zero, and its count is
                            // formatted with PersianDigits.
                            LorleriaChip(
                                text = stringResource(
                                    R.string.lists_open_chip,
                                    PersianDigits.digits(overview.openCount),
                                ),
                                containerColor = MaterialTheme.colorScheme.surfaceVariant,
                                contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            // The done chip is left out when nothing is done, so a list with no
                            // finished tasks shows only the open chip.
                            if (overview.doneCount > 0) {
                                LorleriaChip(
                                    text = stringResource(
                                        R.string.lists_done_count,
                                        PersianDigits.digits(overview.doneCount),
                                    ),
                                    containerColor = MaterialTheme.lorleriaColors.successSoft,
                                    contentColor = MaterialTheme.lorleriaColors.successText,
                                )
                            }
                        }
                    }
                    // Rename is offered for every list, the default one included. The content
                    // description includes the list name.
                    IconButton(
                        onClick = onRename,
                        modifier = Modifier.size(lorleriaTouchTarget),
                    ) {
                        Icon(
                            Icons.Filled.Edit,
                            contentDescription = stringResource(R.string.lists_rename_label, overview.list.name),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    // No delete button is drawn for the default list, so the card gives no way to
                    // delete it.
                    if (!overview.list.isDefault) {
                        IconButton(
                            onClick = onDelete,
                            modifier = Modifier.size(lorleriaTouchTarget),
                        ) {
                            Icon(
                                Icons.Filled.Delete,
                                contentDescription = stringResource(R.string.lists_delete_label, overview.list.name),
                                tint = MaterialTheme.colorScheme.error,
                            )
                        }
                    }
                }
                // The bar is skipped when the list has no tasks. ListProgressBar also guards total
                // == 0 on its own.
                if (total > 0) {
                    ListProgressBar(
                        done = overview.doneCount,
                        total = total,
                        color = look.content,
                        modifier = Modifier.padding(top = Spacing.s3),
                    )
                }
            }
        }
    }
}

/** A thin done/total progress bar. */
@Composable
private fun ListProgressBar(
    done: Int,
    total: Int,
    color: androidx.compose.ui.graphics.Color,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier
            .fillMaxWidth()
            .height(PROGRESS_HEIGHT)
            .clip(MaterialTheme.shapes.small)
            .background(MaterialTheme.colorScheme.surfaceVariant),
    ) {
        Box(
            Modifier
                .fillMaxWidth(if (total == 0) 0f else done.toFloat() / total)
                .height(PROGRESS_HEIGHT)
                .background(color),
        )
    }
}

/** A list tile's background and its text and rail color. */
private data class TileLook(val container: androidx.compose.ui.graphics.Color, val content: androidx.compose.ui.graphics.Color)

/** The tile colors for one list: the default list has its own, the rest rotate by position. */
@Composable
private fun listTileLook(list: TaskList): TileLook {
    /**
     * The default list returns before the rotation is looked up, so its color never depends on its
     * position.
     */
    if (list.isDefault) {
        return TileLook(MaterialTheme.lorleriaColors.accentSoft, MaterialTheme.lorleriaColors.accentText)
    }
    val cs = MaterialTheme.colorScheme
    /**
     * The first entry uses the same colors as the default list. Any other list whose position is a
     * multiple of four matches it.
     */
    val rotation = listOf(
        TileLook(MaterialTheme.lorleriaColors.accentSoft, MaterialTheme.lorleriaColors.accentText),
        TileLook(cs.primaryContainer, cs.onPrimaryContainer),
        TileLook(cs.tertiaryContainer, cs.onTertiaryContainer),
        TileLook(cs.secondaryContainer, cs.onSecondaryContainer),
    )
    /**
     * Adding the size before the second modulo keeps the index in range for negative positions.
     * For example, position -1 gives (-1 % 4) = -1, then -1 + 4 = 3, then 3 % 4 = 3, which picks
     * the secondary colors. Position 5 gives index 1, the primary colors.
     */
    return rotation[((list.position % rotation.size) + rotation.size) % rotation.size]
}

/**
 * The list-cap alert: an Info hero, the usage when a maximum is known, and an upgrade
 * action that is enabled only when an upgrade route is provided.
 */
@Composable
private fun ListLimitDialog(
    used: Int,
    max: Int?,
    onDismiss: () -> Unit,
) {
    // This is null when no upgrade route is provided. In that case the action button below is
    // disabled.
    val openPlus = LocalOpenPlus.current
    LorleriaDialogCard(onDismiss) {
        Column {
            LorleriaAlertHero(LorleriaAlertTone.Info)
            Column(
                Modifier.padding(horizontal = Spacing.s5, vertical = Spacing.s4),
                verticalArrangement = Arrangement.spacedBy(Spacing.s3),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    stringResource(R.string.lists_limit_title),
                    style = MaterialTheme.typography.headlineSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.semantics { heading() },
                )
                // The usage pill appears only when a maximum is known. The resource receives max
                // first and used second.
                if (max != null) {
                    Surface(
                        shape = LorleriaPillShape,
                        color = MaterialTheme.colorScheme.secondaryContainer,
                        contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
                    ) {
                        Text(
                            stringResource(
                                R.string.lists_limit_usage,
                                PersianDigits.digits(max),
                                PersianDigits.digits(used),
                            ),
                            modifier = Modifier.padding(horizontal = Spacing.s3, vertical = Spacing.s1),
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                }
                Text(
                    stringResource(R.string.lists_limit_body),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
                // Tapping runs the upgrade route if there is one, then always closes the dialog.
                LorleriaButton(
                    text = stringResource(R.string.lists_limit_action),
                    onClick = {
                        openPlus?.invoke()
                        onDismiss()
                    },
                    enabled = openPlus != null,
                    modifier = Modifier.fillMaxWidth(),
                )
                // Only dismisses the dialog. The dialog's outer dismiss calls the same onDismiss.
                LorleriaButton(
                    text = stringResource(R.string.lists_limit_later),
                    onClick = onDismiss,
                    style = LorleriaButtonStyle.Ghost,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

/**
 * A sheet for editing one list's name. Only a non-blank, trimmed name is passed to onSave, and
 * leaving it goes through onDismiss.
 */
@Composable
private fun RenameListSheet(
    current: String,
    onDismiss: () -> Unit,
    onSave: (String) -> Unit,
) {
    // Seeded from current only when the sheet first composes. It is kept across configuration
    // changes and not refreshed if current changes later.
    var name by rememberSaveable { mutableStateOf(current) }
    LorleriaBottomSheet(onDismiss = onDismiss) {
        Column(verticalArrangement = Arrangement.spacedBy(Spacing.s4)) {
            Text(
                stringResource(R.string.lists_rename_title),
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onSurface,
            )
            LorleriaTextField(
                value = name,
                onValueChange = { name = it },
                label = stringResource(R.string.lists_rename_field),
            )
            LorleriaButton(
                text = stringResource(R.string.lists_save),
                onClick = { if (name.trim().isNotEmpty()) onSave(name.trim()) },
                modifier = Modifier.fillMaxWidth(),
            )
            // Closes the sheet without calling onSave, so the list keeps its current name.
            LorleriaButton(
                text = stringResource(R.string.common_close),
                onClick = onDismiss,
                style = LorleriaButtonStyle.Ghost,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
