/*
 * Renders month-grid date pickers over the Jalali calendar: one picks a single date, the other a
 * range, and both report taps as LocalDate values through onSelect. Each picker keeps only the
 * visible Jalali month as state. The caller owns the selection and passes it back in, so a tap
 * changes nothing on screen until the caller updates selected, from or to. The grid converts the
 * 1st of the shown month to a Gregorian date and finds its column from the week start. It then
 * fills rows of seven cells with day cells or empty spacers. The shared helpers gridRow and
 * gridCell switch every row between equal-width cells and horizontally scrolling fixed-width
 * cells, and previousMonth and nextMonth step the shown month.
 */
package ir.lorleria.app.ui.components

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ir.lorleria.app.R
import ir.lorleria.app.core.dateplan.DEFAULT_WEEKEND_DAYS
import ir.lorleria.app.core.dateplan.DEFAULT_WEEK_START
import ir.lorleria.app.core.dateplan.dayOfWeek
import ir.lorleria.app.core.format.DateStyle
import ir.lorleria.app.core.format.JalaliCalendar
import ir.lorleria.app.core.format.JalaliDate
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaColors
import ir.lorleria.app.ui.theme.lorleriaTouchTarget
import java.time.LocalDate

/**
 * Column count of every grid row, and the modulus in the weekday and leading-blank arithmetic.
 */
private const val DAYS_PER_WEEK = 7

/**
 * Wrap point for previousMonth and nextMonth.
 */
private const val MONTHS_PER_YEAR = 12

// Single-date Jalali month picker. Day numerals are rendered as Persian digits.
@Composable
fun JalaliDatePicker(
    selected: LocalDate?,
    today: LocalDate,
    formatter: PersianDateFormatter,
    modifier: Modifier = Modifier,
    weekStartsOn: Int = DEFAULT_WEEK_START,
    weekendDays: Set<Int> = DEFAULT_WEEKEND_DAYS,
    onSelect: (LocalDate) -> Unit,
) {
    // The visible Jalali month: start on the selected date's month, falling back to today.
    var shown by remember(today) { mutableStateOf(JalaliCalendar.fromGregorian(selected ?: today)) }

    // Full weekday names, read out by TalkBack for each column header.
    val weekdayNames = stringArrayResource(R.array.jalali_weekdays)
    // Short weekday labels shown as the column headers.
    val weekdayShort = stringArrayResource(R.array.jalali_weekday_short)

    // Only the year and month of shown are read, so the day that fromGregorian produced has no
    // effect; this length bounds the valid days and feeds the row count.
    val monthLength = JalaliCalendar.monthLength(shown.year, shown.month)
    // The 1st is converted to Gregorian because dayOfWeek and the formatter take a LocalDate; it
    // fixes both the leading blanks and the title text.
    val firstOfMonth = JalaliCalendar.toGregorian(JalaliDate(shown.year, shown.month, 1))
    // Column of the 1st within the week that starts on `weekStartsOn`.
    val leading = (dayOfWeek(firstOfMonth) - weekStartsOn + DAYS_PER_WEEK) % DAYS_PER_WEEK
    // The leading line shifts the 1st right: with dayOfWeek 2 and weekStartsOn 6, (2 − 6 + 7) % 7
    // = 3 blank cells, and adding 7 keeps the left operand non-negative before the modulo. Rows is
    // a ceiling division: with 3 blanks and 31 days, (3 + 31 + 6) / 7 = 5 rows; with 6 blanks it
    // is 43 / 7 = 6.
    val rows = (leading + monthLength + DAYS_PER_WEEK - 1) / DAYS_PER_WEEK

    // When seven touch-target columns don't fit the available width, the grid rows scroll
    // horizontally around fixed-width cells; otherwise the cells share the width equally.
    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // Every one of the seven cells needs at least lorleriaTouchTarget of width; when maxWidth
        // is smaller, the rows scroll instead of squeezing the cells below that.
        val scrollable = maxWidth < lorleriaTouchTarget * DAYS_PER_WEEK.toFloat()
        // One ScrollState is shared by the weekday row and every day row, so they scroll together
        // and their columns stay aligned.
        val gridScroll = rememberScrollState()

        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.s1),
        ) {
            // Month header: prev / month name / next.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Stepping sets shown to day 1 of the adjacent month; monthLength, leading and
                // rows are recomputed on the next recomposition.
                IconButton(
                    onClick = { shown = previousMonth(shown) },
                    modifier = Modifier.size(lorleriaTouchTarget),
                    content = `ComposableSingletons$JalaliDatePickerKt`.`lambda$-2145827254`,
                )
                // Titles the grid by formatting the Gregorian date of the shown month's 1st in
                // DateStyle.Month.
                Text(
                    text = formatter.format(firstOfMonth, DateStyle.Month),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                IconButton(
                    onClick = { shown = nextMonth(shown) },
                    modifier = Modifier.size(lorleriaTouchTarget),
                    content = `ComposableSingletons$JalaliDatePickerKt`.`lambda$-211097343`,
                )
            }

            // Weekday header, then the day grid.
            Column(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The header row is Spacing.s6 tall, while day rows use lorleriaTouchTarget.
                Row(modifier = gridRow(scrollable, gridScroll).height(Spacing.s6)) {
                    // Column 0 shows the weekStartsOn day: weekday is (weekStartsOn + col) % 7 +
                    // 1, so with weekStartsOn 6 the columns get 7, 1, 2 … 6. The modulo by each
                    // array's size then wraps the value into the array, for example 7 to index 0
                    // with seven entries.
                    repeat(DAYS_PER_WEEK) { col ->
                        val weekday = (weekStartsOn + col) % DAYS_PER_WEEK + 1
                        val weekdayName =
                            weekdayNames[weekday % weekdayNames.size]
                        // The visible text is the short label, but the semantics carry the full
                        // weekday name for screen readers.
                        Box(
                            modifier = gridCell(scrollable).fillMaxHeight().semantics { contentDescription = weekdayName },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = weekdayShort[weekday % weekdayShort.size],
                                style = MaterialTheme.typography.labelLarge,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
                repeat(rows) { row ->
                    Row(modifier = gridRow(scrollable, gridScroll).height(lorleriaTouchTarget)) {
                        repeat(DAYS_PER_WEEK) { col ->
                            val day = row * DAYS_PER_WEEK + col - leading + 1
                            // day starts at 1 − leading in the first cell. With 3 blanks, columns
                            // 0–2 of row 0 give −2, −1 and 0 and become spacers, and so do values
                            // past monthLength in the last row.
                            if (day in 1..monthLength) {
                                val jalali = JalaliDate(shown.year, shown.month, day)
                                // Each in-month cell converts back to Gregorian so that the
                                // comparisons with selected and today are LocalDate equality; a
                                // null selected matches no cell.
                                val date = JalaliCalendar.toGregorian(jalali)
                                DayCell(
                                    date = date,
                                    day = day,
                                    selected = date == selected,
                                    today = date == today,
                                    weekend = dayOfWeek(date) in weekendDays,
                                    formatter = formatter,
                                    onSelect = onSelect,
                                    modifier = gridCell(scrollable).fillMaxHeight(),
                                )
                            } else {
                                // Spacers take the same cell modifier as day cells, so empty cells
                                // keep their width and later columns stay in place.
                                Spacer(modifier = gridCell(scrollable).fillMaxHeight())
                            }
                        }
                    }
                }
            }
        }
    }
}

// Grid rows scroll sideways when the cells can't all fit; otherwise they span the width.
private fun gridRow(
    scrollable: Boolean,
    scroll: ScrollState,
): Modifier = if (scrollable) Modifier.horizontalScroll(scroll) else Modifier.fillMaxWidth()

// Cell width: a fixed touch target in a scrolling row, an equal share of the row otherwise.
private fun RowScope.gridCell(scrollable: Boolean): Modifier =
    if (scrollable) {
        // The fixed width makes the row wider than the box, which is what gives horizontalScroll
        // something to scroll.
        Modifier.width(lorleriaTouchTarget)
    } else {
        // weight needs RowScope, which is why gridCell is an extension on it and is only called
        // inside a Row.
        Modifier.weight(1f)
    }

/**
 * Circle diameter shared by DayCell and RangeDayCircle.
 */
private val DAY_CIRCLE = 40.dp

/**
 * One tappable day of the single-date grid: a circle holding the Persian numeral, coloured by
 * state, with a spoken label built from the long date.
 */
@Composable
private fun DayCell(
    date: LocalDate,
    day: Int,
    selected: Boolean,
    today: Boolean,
    weekend: Boolean,
    formatter: PersianDateFormatter,
    onSelect: (LocalDate) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colorScheme
    val base = formatter.format(date, DateStyle.Long)
    // A selected day appends the date_selected string after an Arabic comma to the spoken long
    // date.
    val description = if (selected) "$base، ${stringResource(R.string.date_selected)}" else base
    // Selected outranks weekend, so a selected weekend day still uses onPrimary on its filled
    // circle.
    val textColor =
        when {
            selected -> colors.onPrimary
            weekend -> colors.onSurfaceVariant
            else -> colors.onSurface
        }
    // selectable with Role.Button exposes the selected state to accessibility, and every tap calls
    // onSelect(date), including a tap on the day already selected.
    Box(
        modifier =
            modifier
                .semantics { contentDescription = description }
                .selectable(selected = selected, role = Role.Button, onClick = { onSelect(date) }),
        contentAlignment = Alignment.Center,
    ) {
        // Filled primary circle when selected; a thin primary ring marks today otherwise.
        @Suppress("ktlint:trailing-comma-on-call-site")
        Column(
            modifier =
                Modifier
                    .size(DAY_CIRCLE)
                    .clip(CircleShape)
                    .background(if (selected) colors.primary else colors.surface)
                    .then(
                        if (today && !selected) {
                            // The ring is drawn only when today is not also selected, because the
                            // filled circle already marks the selected day.
                            Modifier.border(1.dp, colors.primary, CircleShape)
                        } else {
                            Modifier
                        },
                    ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Bold marks both today and the selected day.
            Text(
                text = PersianDigits.digits(day),
                color = textColor,
                fontWeight = if (today || selected) FontWeight.Bold else FontWeight.Normal,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}

/**
 * Jalali range picker: the two endpoints draw the filled circle and the days strictly
 * between them paint a continuous accentSoft streak.
 *
 * @param from The selected range start, or null while unset.
 * @param to The selected range end, or null.
 */
@Composable
fun JalaliRangePicker(
    from: LocalDate?,
    to: LocalDate?,
    today: LocalDate,
    formatter: PersianDateFormatter,
    modifier: Modifier = Modifier,
    weekStartsOn: Int = DEFAULT_WEEK_START,
    weekendDays: Set<Int> = DEFAULT_WEEKEND_DAYS,
    onSelect: (LocalDate) -> Unit,
) {
    // shown starts on the month of from (or of today when from is null) and is keyed on today
    // only, as in JalaliDatePicker, so picking an endpoint keeps the month the user navigated to.
    var shown by remember(today) { mutableStateOf(JalaliCalendar.fromGregorian(from ?: today)) }
    val weekdayNames = stringArrayResource(R.array.jalali_weekdays)
    // Short weekday labels, matching the single-date picker above.
    val weekdayShort = stringArrayResource(R.array.jalali_weekday_short)

    // Grid geometry is computed exactly as in JalaliDatePicker, so the same worked numbers apply.
    val monthLength = JalaliCalendar.monthLength(shown.year, shown.month)
    val firstOfMonth = JalaliCalendar.toGregorian(JalaliDate(shown.year, shown.month, 1))
    val leading = (dayOfWeek(firstOfMonth) - weekStartsOn + DAYS_PER_WEEK) % DAYS_PER_WEEK
    val rows = (leading + monthLength + DAYS_PER_WEEK - 1) / DAYS_PER_WEEK

    // Same width adaptation as the single-date picker above.
    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        val scrollable = maxWidth < lorleriaTouchTarget * DAYS_PER_WEEK.toFloat()
        val gridScroll = rememberScrollState()

        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.s1),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(
                    onClick = { shown = previousMonth(shown) },
                    modifier = Modifier.size(lorleriaTouchTarget),
                    content = `ComposableSingletons$JalaliDatePickerKt`.`lambda$-437862400`,
                )
                Text(
                    text = formatter.format(firstOfMonth, DateStyle.Month),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                IconButton(
                    onClick = { shown = nextMonth(shown) },
                    modifier = Modifier.size(lorleriaTouchTarget),
                    content = `ComposableSingletons$JalaliDatePickerKt`.`lambda$-795274007`,
                )
            }

            Column(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Weekday header.
                Row(modifier = gridRow(scrollable, gridScroll).height(Spacing.s6)) {
                    repeat(DAYS_PER_WEEK) { col ->
                        val weekday = (weekStartsOn + col) % DAYS_PER_WEEK + 1
                        val weekdayName =
                            weekdayNames[weekday % weekdayNames.size]
                        Box(
                            modifier = gridCell(scrollable).fillMaxHeight().semantics { contentDescription = weekdayName },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = weekdayShort[weekday % weekdayShort.size],
                                style = MaterialTheme.typography.labelLarge,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }

                repeat(rows) { row ->
                    Row(modifier = gridRow(scrollable, gridScroll).height(lorleriaTouchTarget)) {
                        repeat(DAYS_PER_WEEK) { col ->
                            val day = row * DAYS_PER_WEEK + col - leading + 1
                            if (day in 1..monthLength) {
                                val jalali = JalaliDate(shown.year, shown.month, day)
                                val date = JalaliCalendar.toGregorian(jalali)
                                // The endpoints are matched by equality. inRange is strict and
                                // needs both bounds, so endpoint days are never inRange, and if
                                // from is after to no day passes both comparisons. A day equal to
                                // both from and to is both start and end.
                                RangeDayCell(
                                    date = date,
                                    day = day,
                                    isStart = date == from,
                                    isEnd = date == to,
                                    inRange = from != null && to != null && date > from && date < to,
                                    today = date == today,
                                    weekend = dayOfWeek(date) in weekendDays,
                                    formatter = formatter,
                                    onSelect = onSelect,
                                    modifier = gridCell(scrollable).fillMaxHeight(),
                                )
                            } else {
                                Spacer(modifier = gridCell(scrollable).fillMaxHeight())
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * One day of the range grid: a streak layer under a circle layer, with the label and colour chosen
 * from the endpoint and range flags.
 */
@Composable
private fun RangeDayCell(
    date: LocalDate,
    day: Int,
    isStart: Boolean,
    isEnd: Boolean,
    inRange: Boolean,
    today: Boolean,
    weekend: Boolean,
    formatter: PersianDateFormatter,
    onSelect: (LocalDate) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colorScheme
    val base = formatter.format(date, DateStyle.Long)
    // TalkBack speaks which end of the range a day is, not just that it is selected.
    val endpointLabel = rangeEndpointLabel(isStart, isEnd)
    val description = if (endpointLabel != null) "$base، $endpointLabel" else base
    // Either endpoint counts as selected, both for the filled circle and for the selectable state.
    val isEndpoint = isStart || isEnd
    // Priority is endpoint, then inRange, then weekend, so a weekend day inside the range takes
    // accentText.
    val textColor =
        when {
            isEndpoint -> colors.onPrimary
            inRange -> MaterialTheme.lorleriaColors.accentText
            weekend -> colors.onSurfaceVariant
            else -> colors.onSurface
        }
    Box(
        modifier =
            modifier
                .semantics { contentDescription = description }
                .selectable(selected = isEndpoint, role = Role.Button, onClick = { onSelect(date) }),
        contentAlignment = Alignment.Center,
    ) {
        // Box draws its children in order, so the streak painted first lies underneath the circle.
        RangeDayStreak(visible = inRange)
        RangeDayCircle(day = day, endpoint = isEndpoint, today = today, textColor = textColor)
    }
}

/**
 * TalkBack fragment for a range endpoint — null when the day is not an endpoint.
 */
@Composable
private fun rangeEndpointLabel(
    isStart: Boolean,
    isEnd: Boolean,
): String? =
    when {
        // A range whose start and end are the same day gets the combined label, not start alone.
        isStart && isEnd -> stringResource(R.string.date_range_both)
        isStart -> stringResource(R.string.date_range_start)
        isEnd -> stringResource(R.string.date_range_end)
        else -> null
    }

/**
 * The accentSoft band behind an in-range day; draws nothing when [visible] is false.
 */
@Composable
private fun RangeDayStreak(visible: Boolean) {
    if (visible) {
        // The band fills the whole cell width with no horizontal padding, so neighbouring in-range
        // cells of a row meet edge to edge as one continuous band. Endpoint cells draw no band,
        // since inRange excludes them.
        Spacer(
            modifier =
                Modifier
                    .fillMaxHeight()
                    .fillMaxWidth()
                    .padding(vertical = RANGE_STREAK_PADDING)
                    .background(MaterialTheme.lorleriaColors.accentSoft),
        )
    }
}

/**
 * The numeral over the day circle: filled primary for a range endpoint, transparent
 * otherwise, with a thin primary ring for today when it isn't an endpoint.
 */
@Composable
private fun RangeDayCircle(
    day: Int,
    endpoint: Boolean,
    today: Boolean,
    textColor: Color,
) {
    // A non-endpoint circle uses the surface colour at alpha 0, unlike DayCell's opaque surface,
    // so the streak behind it shows through.
    val colors = MaterialTheme.colorScheme
    @Suppress("ktlint:trailing-comma-on-call-site")
    Column(
        modifier =
            Modifier
                .size(DAY_CIRCLE)
                .clip(CircleShape)
                .background(if (endpoint) colors.primary else colors.surface.copy(alpha = 0f))
                .then(
                    if (today && !endpoint) {
                        // Today's ring is skipped on an endpoint, whose filled circle already
                        // stands out.
                        Modifier.border(1.dp, colors.primary, CircleShape)
                    } else {
                        Modifier
                    },
                ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = PersianDigits.digits(day),
            color = textColor,
            fontWeight = if (today || endpoint) FontWeight.Bold else FontWeight.Normal,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

/**
 * Vertical inset that makes the streak thinner than the cell height.
 */
private val RANGE_STREAK_PADDING = 4.dp

/**
 * Always returns day 1, which exists in every month; month 1 of year y wraps to month 12 of year y
 * − 1.
 */
private fun previousMonth(date: JalaliDate): JalaliDate =
    if (date.month == 1) {
        JalaliDate(date.year - 1, MONTHS_PER_YEAR, 1)
    } else {
        JalaliDate(date.year, date.month - 1, 1)
    }

/**
 * Month 12 of year y wraps to month 1 of year y + 1; the day is always 1, so the result is a valid
 * date whatever day the input held.
 */
private fun nextMonth(date: JalaliDate): JalaliDate =
    if (date.month == MONTHS_PER_YEAR) {
        JalaliDate(date.year + 1, 1, 1)
    } else {
        JalaliDate(date.year, date.month + 1, 1)
    }
