package ir.lorleria.app.ui.tasks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.domain.model.Recurrence
import ir.lorleria.app.domain.model.MAX_MONTH_DAY
import ir.lorleria.app.domain.model.RecurrenceKind
import ir.lorleria.app.domain.model.WEEK_ORDER
import ir.lorleria.app.domain.model.jalaliDayOf
import ir.lorleria.app.domain.model.pickRecurrence
import ir.lorleria.app.domain.model.toggleWeekday
import ir.lorleria.app.ui.components.LorleriaSelectableChip
import ir.lorleria.app.ui.theme.Spacing
import java.time.LocalDate

/**
 * A repeat picker for a task — "None" plus a [RecurrenceKind] chip per frequency (in a wrapping
 * row), and, for a weekly repeat, a weekday-chip row or, for a monthly repeat, a month-day row.
 * Selecting a kind builds it from the task's due date (see [pickRecurrence]); choosing "None"
 * clears it.
 *
 * The weekday row names its chips from the `R.array.jalali_weekdays` string array.
 */
@Composable
fun RecurrenceField(
    value: Recurrence?,
    dueDate: LocalDate?,
    onChange: (Recurrence?) -> Unit,
    modifier: Modifier = Modifier,
) {
    val jalaliWeekdays = stringArrayResource(R.array.jalali_weekdays)
    // Falls back to day 1 when there is no due date. It is also handed to pickRecurrence, so a
    // newly chosen kind is seeded from the same day the chips show.
    val dateDay = if (dueDate != null) jalaliDayOf(dueDate) else 1
    // The recurrence's own month day, else the due date's Jalali day, or 1 for an undated task.
    val monthDay = value?.monthDay ?: dateDay

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Spacing.s2),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.recurrence_label),
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onSurface,
        )
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(Spacing.s2),
            verticalArrangement = Arrangement.spacedBy(Spacing.s1),
        ) {
            LorleriaSelectableChip(
                label = stringResource(R.string.recurrence_none),
                selected = value == null,
                onClick = { onChange(null) },
            )
            // Chips follow the declaration order of RecurrenceKind.entries.
            RecurrenceKind.entries.forEach { kind ->
                LorleriaSelectableChip(
                    label = stringResource(kind.label()),
                    selected = value?.kind == kind,
                    onClick = { onChange(pickRecurrence(value, kind, dueDate, dateDay)) },
                )
            }
        }
        // The null-safe kind check also smart-casts value to non-null inside this branch.
        if (value?.kind == RecurrenceKind.WEEKLY) {
            // Day indices are offset by one against the weekday-name array.
            val weekdayName =
                remember(jalaliWeekdays) { { day: Int -> jalaliWeekdays[(day + 1) % jalaliWeekdays.size] } }
            // The lambda is remembered against the name array, so it keeps its identity across
            // recompositions until the resources change. With 7 names, day 0 reads index 1 and day
            // 6 wraps to index 0.
            WeeklyDays(value = value, weekdayName = weekdayName, onChange = onChange)
        }
        // A monthly repeat recurs on the same day of every Jalali month; the chips pick which (1-31).
        if (value?.kind == RecurrenceKind.MONTHLY_JALALI) {
            // The monthDay passed in falls back to the due date's day when the recurrence carries
            // none, so a chip is still highlighted before the user taps one.
            MonthlyDayPicker(value = value, monthDay = monthDay, onChange = onChange)
        }
        // Shown even when no recurrence is set, since recurrenceSummaryText takes a null value.
        Text(
            text = recurrenceSummaryText(value),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The hint only appears once a repeat has been chosen.
        if (value != null) {
            Text(
                text = stringResource(R.string.recurrence_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/** The frequency-chip caption for a [RecurrenceKind]. */
private fun RecurrenceKind.label(): Int =
    when (this) {
        // The when is exhaustive, so a new RecurrenceKind will not compile until it gets a caption
        // here.
        RecurrenceKind.DAILY -> R.string.recurrence_kind_daily
        RecurrenceKind.WEEKLY -> R.string.recurrence_kind_weekly
        RecurrenceKind.MONTHLY_JALALI -> R.string.recurrence_kind_monthly
    }

/**
 * Weekday-chip row for a weekly recurrence. Chips are labelled via [weekdayName] and each toggles
 * its day through [toggleWeekday].
 */
@Composable
private fun WeeklyDays(
    value: Recurrence,
    weekdayName: (Int) -> String,
    onChange: (Recurrence?) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.s1), horizontalAlignment = Alignment.Start) {
        Text(
            text = stringResource(R.string.recurrence_weekdays_label),
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onSurface,
        )
        // The chips wrap onto further lines when they don't all fit the width.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(Spacing.s1),
            verticalArrangement = Arrangement.spacedBy(Spacing.s1),
        ) {
            // WEEK_ORDER fixes the chip order. Each chip's selected state is read from
            // value.weekdays on every recomposition.
            WEEK_ORDER.forEach { day ->
                LorleriaSelectableChip(
                    label = weekdayName(day),
                    selected = day in value.weekdays,
                    onClick = { onChange(toggleWeekday(value, day)) },
                )
            }
        }
    }
}

/**
 * Month-day chips (1-31) for a monthly-Jalali recurrence — tap one to repeat on that day of every
 * month. Single-select; the labels are formatted with [PersianDigits].
 */
@Composable
private fun MonthlyDayPicker(
    value: Recurrence,
    monthDay: Int,
    onChange: (Recurrence?) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.s1), horizontalAlignment = Alignment.Start) {
        Text(
            text = stringResource(R.string.recurrence_month_day_label),
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onSurface,
        )
        // One horizontally-scrolling row of days 1-31.
        LazyRow(
            contentPadding = PaddingValues(horizontal = Spacing.s1),
            horizontalArrangement = Arrangement.spacedBy(Spacing.s1),
        ) {
            // Selection compares against monthDay, so exactly one chip is highlighted while
            // monthDay is within 1-31, and none otherwise.
            items((1..MAX_MONTH_DAY).toList()) { day ->
                LorleriaSelectableChip(
                    label = PersianDigits.digits(day),
                    selected = day == monthDay,
                    onClick = { onChange(value.copy(monthDay = day)) },
                )
            }
        }
        Text(
            text = stringResource(R.string.recurrence_month_day_hint),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
