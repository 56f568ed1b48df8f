package ir.lorleria.app.ui.tasks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.text.input.ImeAction
import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.domain.model.TaskItem
import ir.lorleria.app.ui.components.LorleriaAlert
import ir.lorleria.app.ui.components.LorleriaAlertTone
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.components.LorleriaCheckbox
import ir.lorleria.app.ui.components.LorleriaChip
import ir.lorleria.app.ui.components.LorleriaTextField
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaTouchTarget

// Splits pasted text into lines (CRLF, CR or LF).
private val NEWLINE = Regex("\r\n|\r|\n")

/**
 * Checklist editor for a task's steps.
 *
 * Keyboard-first: Enter in a step commits it and focuses the next step (or the
 * add field at the end); pasting a multi-line list into a step fans each line
 * out to its own step; Backspace on an empty step removes it, with a
 * confirmation when the step is already done.
 *
 * Move up/down are also exposed as custom accessibility actions.
 */
@Composable
fun ChecklistSection(
    state: ChecklistUiState,
    actions: ChecklistActions,
    modifier: Modifier = Modifier,
) {
    val steps = state.items
    // Holds a done step waiting for confirmation. While it is null, no dialog is shown.
    var pendingRemove by remember { mutableStateOf<TaskItem?>(null) }
    // One FocusRequester per step id so Enter can move keyboard focus downward.
    val focusers = remember { mutableStateMapOf<String, FocusRequester>() }
    // Focus target when Enter is pressed on the last step.
    val addFocus = remember { FocusRequester() }

    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Spacing.s2)) {
        // Header + done/total badge in Persian digits.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Spacing.s2),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.checklist_label),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
            )
            if (steps.isNotEmpty()) {
                // The badge counts done steps against all steps, for example 2 of 5. It is hidden
                // when there are no steps.
                val done = steps.count { it.done }
                LorleriaChip(
                    text = stringResource(
                        R.string.checklist_badge,
                        PersianDigits.digits(done),
                        PersianDigits.digits(steps.size),
                    ),
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        Text(
            text = stringResource(R.string.checklist_hint),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        // Steps in a plain Column; each row gets its own focus requester for
        // Enter-navigation.
        steps.forEachIndexed { index, item ->
            val requester = remember(item.id) { focusers.getOrPut(item.id) { FocusRequester() } }
            StepRow(
                item = item,
                index = index,
                total = steps.size,
                actions = actions,
                requester = requester,
                onEnter = {
                    // Enter commits this step (handled in StepRow) and moves to
                    // the next step, or to the add field at the end.
                    val next = steps.getOrNull(index + 1)
                    if (next != null) {
                        // getOrPut returns the requester the next row already registered under its
                        // id, so focus goes to that row's field.
                        focusers.getOrPut(next.id) { FocusRequester() }.requestFocus()
                    } else {
                        addFocus.requestFocus()
                    }
                },
                onRequestRemove = { step ->
                    if (step.done) pendingRemove = step else actions.remove(step)
                },
            )
        }
        // Undo-remove banner.
        state.lastRemoved?.let { removed ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Spacing.s2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.checklist_removed, removed.title),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                LorleriaButton(
                    text = stringResource(R.string.common_undo),
                    onClick = actions.undoRemove,
                    style = LorleriaButtonStyle.Ghost,
                )
            }
        }

        // Add field (hidden at the hard cap).
        if (steps.size < CHECKLIST_LIMIT) {
            // Shown only below 50 steps. At 50 the limit text replaces it.
            NewStepField(
                actions = actions,
                requester = addFocus,
                modifier = Modifier.fillMaxWidth(),
            )
        } else {
            Text(
                text = stringResource(R.string.checklist_limit),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        state.error?.let {
            Text(
                text = stringResource(it),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.error,
            )
        }
    }

    // Confirm clears the pending step before removing it, so the dialog closes whichever way it is
    // answered.
    pendingRemove?.let { step ->
        LorleriaAlert(
            tone = LorleriaAlertTone.Warning,
            title = stringResource(R.string.checklist_remove_done_title),
            body = stringResource(R.string.checklist_remove_done_body, step.title),
            confirmText = stringResource(R.string.checklist_remove_done_confirm),
            onConfirm = {
                pendingRemove = null
                actions.remove(step)
            },
            onDismiss = { pendingRemove = null },
            dismissText = stringResource(R.string.common_cancel),
        )
    }
}

@Composable
private fun StepRow(
    item: TaskItem,
    index: Int,
    total: Int,
    actions: ChecklistActions,
    requester: FocusRequester,
    onEnter: () -> Unit,
    onRequestRemove: (TaskItem) -> Unit,
) {
    // The row keeps its own draft so typing is local; the committed title is
    // persisted via actions.rename on blur / Enter / IME Next.
    var draft by remember(item.id) { mutableStateOf(item.title) }
    var focused by remember { mutableStateOf(false) }
    // With a single step both flags are false. The first row never moves up and the last never
    // moves down.
    val canMoveUp = index > 0
    val canMoveDown = index < total - 1
    // The position is one-based: index 0 is read as step 1, in Persian digits.
    val checkLabel = stringResource(R.string.checklist_step_label, item.title, PersianDigits.digits(index + 1))
    val moveUpLabel = stringResource(R.string.checklist_move_up, item.title)
    val moveDownLabel = stringResource(R.string.checklist_move_down, item.title)

    // Refresh the draft from the saved title while the step isn't being edited.
    LaunchedEffect(item.title, focused) {
        // Only resync while unfocused, so a saved title arriving mid-edit never overwrites what
        // the user is typing. When focus leaves, the key change reruns this and shows the saved
        // title again.
        if (!focused) draft = item.title
    }

    Column(
        modifier = Modifier.fillMaxWidth().semantics {
            // Move up/down as custom accessibility actions.
            customActions = buildList {
                // Returning true reports the accessibility action as handled.
                if (canMoveUp) add(CustomAccessibilityAction(moveUpLabel) {
                    actions.move(item, -1); true
                })
                if (canMoveDown) add(CustomAccessibilityAction(moveDownLabel) {
                    actions.move(item, 1); true
                })
            }
        },
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The checkbox only shows the done state here. It is disabled and its change callback
            // does nothing.
            LorleriaCheckbox(
                checked = item.done,
                onCheckedChange = {},
                contentDescription = checkLabel,
                enabled = false,
            )
            LorleriaTextField(
                value = draft,
                onValueChange = { raw ->
                    // A multi-line paste into this step fans each line into its
                    // own step.
                    val lines = raw.split(NEWLINE)
                        .map(String::trim).filter(String::isNotEmpty)
                    if (lines.size > 1) {
                        // Keep only the first pasted line in this row and hand the rest to
                        // addMany. For example, "a\n\n b " splits to ["a", "b"]: this step is
                        // renamed "a" and one step "b" is added. Blank lines are dropped.
                        draft = lines.first()
                        actions.rename(item, lines.first())
                        actions.addMany(lines.drop(1))
                    } else {
                        // A single pasted line keeps no line break of its own.
                        draft = raw.replace(NEWLINE, "")
                    }
                },
                label = null,
                modifier = Modifier.weight(1f),
                fieldModifier = Modifier
                    .onFocusChanged { state ->
                        if (state.isFocused) {
                            focused = true
                        } else if (focused) {
                            focused = false
                            actions.rename(item, draft)
                        }
                    }
                    .onPreviewKeyEvent { event ->
                        if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                        // Preview events run before the text field handles the key. Returning true
                        // for Enter keeps the multi-line field from inserting a newline, and for
                        // Backspace it stops any further handling.
                        when {
                            // Enter: commit + open next step / add field.
                            event.key == Key.Enter || event.key == Key.NumPadEnter -> {
                                // Commit before moving focus so the rename isn't lost. The blur
                                // that follows calls rename again with the same draft.
                                actions.rename(item, draft)
                                onEnter(); true
                            }
                            // Backspace on an empty step removes it (the caller
                            // confirms first when the step is done).
                            event.key == Key.Backspace && draft.isEmpty() -> {
                                onRequestRemove(item); true
                            }
                            else -> false
                        }
                    },
                focusRequester = requester,
                singleLine = false,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = {
                    actions.rename(item, draft)
                    onEnter()
                }),
                contentDescription = stringResource(R.string.checklist_edit_step, item.title),
            )
            // Deleting goes through onRequestRemove, so a done step asks for confirmation here
            // too, just like Backspace.
            IconButton(
                onClick = { onRequestRemove(item) },
                modifier = Modifier.size(lorleriaTouchTarget),
            ) {
                Icon(
                    imageVector = Icons.Filled.Delete,
                    contentDescription = stringResource(R.string.checklist_remove, item.title),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // Move up/down — visible controls (also exposed as custom
        // accessibility actions).
        Row(
            modifier = Modifier.padding(start = lorleriaTouchTarget),
            horizontalArrangement = Arrangement.spacedBy(Spacing.s1),
        ) {
            LorleriaButton(
                text = stringResource(R.string.checklist_up),
                onClick = { actions.move(item, -1) },
                modifier = Modifier.semantics { contentDescription = moveUpLabel },
                style = LorleriaButtonStyle.Ghost,
                enabled = canMoveUp,
            )
            LorleriaButton(
                text = stringResource(R.string.checklist_down),
                onClick = { actions.move(item, 1) },
                modifier = Modifier.semantics { contentDescription = moveDownLabel },
                style = LorleriaButtonStyle.Ghost,
                enabled = canMoveDown,
            )
        }
    }
}

@Composable
private fun NewStepField(
    actions: ChecklistActions,
    requester: FocusRequester,
    modifier: Modifier = Modifier,
) {
    // Saveable, so unsubmitted text survives configuration changes.
    var text by rememberSaveable { mutableStateOf("") }

    // Adds the entered text as one step, or one step per line.
    fun submit() {
        // Splits on CRLF, CR or LF, trims each line and drops empty ones. For example,
        // "a\r\n\r\nb\n" becomes ["a", "b"].
        val lines = text.split(NEWLINE)
            .map(String::trim).filter(String::isNotEmpty)
        // Blank or whitespace-only input adds nothing and stays in the field, less its line
        // breaks, so a lone Enter doesn't leave one behind for the next key to submit.
        if (lines.isEmpty()) {
            text = text.replace(NEWLINE, "")
            return
        }
        // A single line goes through add and several lines through addMany, and the field is
        // cleared only after something was submitted.
        if (lines.size == 1) actions.add(lines.first()) else actions.addMany(lines)
        text = ""
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Spacing.s2),
        verticalAlignment = Alignment.Bottom,
    ) {
        // text is assigned before submit runs, so submit reads the new value. Because the field is
        // multi-line, a hardware Enter types a newline and submits just like a paste.
        LorleriaTextField(
            value = text,
            onValueChange = { raw ->
                text = raw
                // A pasted multi-line list fans out into one step per line.
                if (raw.contains('\n') || raw.contains('\r')) submit()
            },
            label = null,
            modifier = Modifier.weight(1f),
            focusRequester = requester,
            singleLine = false,
            placeholder = stringResource(R.string.checklist_new_placeholder),
            contentDescription = stringResource(R.string.checklist_new_label),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { submit() }),
        )
        IconButton(
            onClick = { submit() },
            enabled = text.isNotBlank(),
            modifier = Modifier.size(lorleriaTouchTarget),
            content = ComposableSingletons.addStepIcon,
        )
    }
}
