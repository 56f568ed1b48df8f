/*
 * Shows a bottom sheet that lets the user reschedule unfinished tasks in one of three ways: all
 * onto today, spread across the week, or per task by hand. RestartSheet only wraps
 * RestartSheetContent in a bottom sheet. RestartSheetContent holds the selected mode and a map
 * from task id to choice, and ManualChoices writes straight into that map. The spread dates are
 * recomputed on every composition and are used only to build a hint. Apply sends the mode and a
 * copy of the map to onApply, while the "later" button only calls onDismiss.
 */
package ir.lorleria.app.ui.tasks

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import ir.lorleria.app.R
import ir.lorleria.app.core.dateplan.RestartChoice
import ir.lorleria.app.core.dateplan.RestartMode
import ir.lorleria.app.core.dateplan.spreadOverWeek
import ir.lorleria.app.core.format.DateStyle
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.ui.components.LorleriaBottomSheet
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.components.LorleriaSelectableChip
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaTouchTarget
import java.time.LocalDate

/**
 * The restart sheet for unfinished tasks.
 *
 * Lets the user move the leftovers onto today, spread them over the week
 * (previewed via [spreadOverWeek]), or decide each one by hand.
 * [RestartSheetContent] is the whole sheet body; [RestartSheet] wraps it in a
 * [ir.lorleria.app.ui.components.LorleriaBottomSheet] that calls [onDismiss]
 * when dismissed.
 */
@Composable
fun RestartSheet(
    leftovers: List<Task>,
    today: LocalDate,
    weekStartsOn: Int,
    weekendDays: Set<Int>,
    formatter: PersianDateFormatter,
    onApply: (RestartMode, Map<String, RestartChoice>) -> Unit,
    onDismiss: () -> Unit,
) {
    // The same onDismiss is used for the sheet's own dismissal and for the "later" button inside
    // the content, so both ways of leaving end the same way and never call onApply.
    LorleriaBottomSheet(onDismiss = onDismiss) {
        RestartSheetContent(
            leftovers = leftovers,
            today = today,
            weekStartsOn = weekStartsOn,
            weekendDays = weekendDays,
            formatter = formatter,
            onApply = onApply,
            onDismiss = onDismiss,
        )
    }
}

/**
 * The mode survives recreation because it uses rememberSaveable, but choices uses plain remember,
 * so manual picks last only as long as this composition. The choices map holds only tasks the user
 * actually tapped. onApply receives it in every mode, and picks made before switching away from
 * MANUAL are still in it.
 */
@Composable
fun RestartSheetContent(
    leftovers: List<Task>,
    today: LocalDate,
    weekStartsOn: Int,
    weekendDays: Set<Int>,
    formatter: PersianDateFormatter,
    onApply: (RestartMode, Map<String, RestartChoice>) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Starts at TODAY, so pressing apply at once moves every leftover onto today.
    var mode by rememberSaveable { mutableStateOf(RestartMode.TODAY) }
    // Manual-mode decisions, one per leftover; anything untouched defaults to
    // TODAY.
    val choices = remember { mutableStateMapOf<String, RestartChoice>() }

    // The spread preview is computed regardless of the selected mode.
    val spread = spreadOverWeek(
        today = today,
        count = leftovers.size,
        weekStartsOn = weekStartsOn,
        weekendDays = weekendDays,
    )
    // An empty spread gets its own hint instead of a date range.
    val spreadHint = if (spread.isEmpty()) {
        stringResource(R.string.restart_spread_hint_empty)
    } else {
        // first() and last() throw on an empty list, which is why the empty branch above must be
        // checked first. The hint uses the first and last entries of the spread list as the bounds
        // of its range.
        stringResource(
            R.string.restart_spread_hint,
            formatter.format(spread.first(), DateStyle.Medium),
            formatter.format(spread.last(), DateStyle.Medium),
        )
    }

    // The body scrolls because manual mode adds one card per leftover, and a long list can exceed
    // the sheet's height.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(Spacing.s4),
    ) {
        Text(
            text = stringResource(R.string.restart_title),
            style = MaterialTheme.typography.headlineSmall,
            color = MaterialTheme.colorScheme.onSurface,
        )
        // The count is converted with PersianDigits.digits before it is placed into the string, so
        // the number appears in Persian digits.
        Text(
            text = stringResource(R.string.restart_body, PersianDigits.digits(leftovers.size)),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        Text(
            text = stringResource(R.string.restart_mode_label),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurface,
        )
        // The three rows act as one radio group. Each row's selected flag is derived from mode, so
        // exactly one row is ever highlighted, and tapping a row only replaces mode.
        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.s2),
        ) {
            RestartModeRow(
                title = stringResource(R.string.restart_mode_today),
                hint = stringResource(R.string.restart_mode_today_hint),
                selected = mode == RestartMode.TODAY,
                onClick = { mode = RestartMode.TODAY },
            )
            RestartModeRow(
                title = stringResource(R.string.restart_mode_spread),
                hint = spreadHint,
                selected = mode == RestartMode.SPREAD,
                onClick = { mode = RestartMode.SPREAD },
            )
            RestartModeRow(
                title = stringResource(R.string.restart_mode_manual),
                hint = stringResource(R.string.restart_mode_manual_hint),
                selected = mode == RestartMode.MANUAL,
                onClick = { mode = RestartMode.MANUAL },
            )
        }

        // Hiding this block does not clear choices, because the map lives in RestartSheetContent
        // and not in ManualChoices.
        if (mode == RestartMode.MANUAL) {
            ManualChoices(leftovers = leftovers, choices = choices)
        }

        HorizontalDivider()
        // toMap() hands the caller a read-only copy, so later taps in the sheet do not change what
        // onApply already received.
        LorleriaButton(
            text = stringResource(R.string.restart_apply),
            onClick = { onApply(mode, choices.toMap()) },
            modifier = Modifier.fillMaxWidth(),
        )
        // The "later" button applies nothing and leaves the tasks as they are.
        LorleriaButton(
            text = stringResource(R.string.restart_later),
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth(),
            style = LorleriaButtonStyle.Ghost,
        )
    }
}

/**
 * Writes directly into the caller's map, keyed by task.id. Two tasks with the same id would share
 * one entry and therefore one selection.
 */
@Composable
private fun ManualChoices(
    leftovers: List<Task>,
    choices: MutableMap<String, RestartChoice>,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.s3),
    ) {
        for (task in leftovers) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = MaterialTheme.shapes.large,
                color = MaterialTheme.colorScheme.surfaceContainer,
            ) {
                Column(
                    modifier = Modifier.padding(Spacing.s3),
                    verticalArrangement = Arrangement.spacedBy(Spacing.s2),
                ) {
                    Text(
                        text = task.title,
                        style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(Spacing.s1),
                        verticalArrangement = Arrangement.spacedBy(Spacing.s1),
                    ) {
                        // One chip is drawn per RestartChoice, in declaration order. A task with
                        // no map entry counts as TODAY, matching the default described above. For
                        // example, an untouched task shows TODAY as selected; tapping TOMORROW
                        // stores TOMORROW for that task id, and only that task's chips switch.
                        RestartChoice.entries.forEach { choice ->
                            LorleriaSelectableChip(
                                label = stringResource(choice.label()),
                                selected = (choices[task.id] ?: RestartChoice.TODAY) == choice,
                                onClick = { choices[task.id] = choice },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The whole surface is the click target, marked with the radio-button role for accessibility. A
 * selected row gets the primaryContainer fill and no border; an unselected row gets the surface
 * color with a 1dp outline.
 */
@Composable
private fun RestartModeRow(
    title: String,
    hint: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick),
        shape = MaterialTheme.shapes.large,
        color = if (selected) colors.primaryContainer else colors.surface,
        border = if (selected) null else BorderStroke(1.dp, colors.outline),
    ) {
        // defaultMinSize keeps the row at least lorleriaTouchTarget tall even when the title and
        // hint are short.
        Column(
            modifier = Modifier
                .defaultMinSize(minHeight = lorleriaTouchTarget)
                .padding(Spacing.s3),
            verticalArrangement = Arrangement.spacedBy(Spacing.s1),
        ) {
            // The title and hint colors switch to onPrimaryContainer when selected, so the text
            // stays readable on the filled background.
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                color = if (selected) colors.onPrimaryContainer else colors.onSurface,
            )
            Text(
                text = hint,
                style = MaterialTheme.typography.bodySmall,
                color = if (selected) colors.onPrimaryContainer else colors.onSurfaceVariant,
            )
        }
    }
}

/**
 * The when has no else branch, so adding a RestartChoice value fails to compile until it gets a
 * label here. ManualChoices calls this for every entry.
 */
@StringRes
private fun RestartChoice.label(): Int = when (this) {
    RestartChoice.TODAY -> R.string.restart_choice_today
    RestartChoice.TOMORROW -> R.string.restart_choice_tomorrow
    RestartChoice.NONE -> R.string.restart_choice_none
    RestartChoice.DELETE -> R.string.restart_choice_delete
}
