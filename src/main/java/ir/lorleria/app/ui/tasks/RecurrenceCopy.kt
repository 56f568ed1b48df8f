package ir.lorleria.app.ui.tasks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.domain.model.Recurrence
import ir.lorleria.app.domain.model.RecurrenceSummary
import ir.lorleria.app.domain.model.summaryOf

/**
 * Persian copy for a recurrence rule.
 *
 * The rule's structure (interval + mode) comes from pure
 * [summaryOf][ir.lorleria.app.domain.model.summaryOf]; this composable only turns that structure into translated,
 * Persian-digit text. Weekly days are named from the Jalali weekday array and joined with the
 * Persian comma, with the conjunction before the last one.
 */
@Composable
fun recurrenceSummaryText(rule: Recurrence?): String {
    // With seven names, domain day 6 wraps to weekdays[0] and day 0 reads weekdays[1]. The array
    // must not be empty, because the modulo below divides by its size.
    val weekdays: Array<String> = stringArrayResource(R.array.jalali_weekdays)
    val and: String = stringResource(R.string.recurrence_and)
    // Domain weekday index shifted by one into the Jalali-ordered name array.
    val weekdayName: (Int) -> String = remember(weekdays) { { day -> weekdays[(day + 1) % weekdays.size] } }
    // The remembered lambda is reused across recompositions until the weekday array changes.
    return summaryText(summaryOf(rule), weekdayName, and)
}

/**
 * This has to be composable because stringResource only works inside a composition.
 */
@Composable
private fun summaryText(
    summary: RecurrenceSummary,
    weekdayName: (Int) -> String,
    conjunction: String,
): String =
    when (summary) {
        RecurrenceSummary.None -> stringResource(R.string.recurrence_summary_none)

        is RecurrenceSummary.Daily ->
            if (summary.interval > 1) {
                stringResource(R.string.recurrence_summary_daily_interval, PersianDigits.digits(summary.interval))
            } else {
                stringResource(R.string.recurrence_summary_daily)
            }

        is RecurrenceSummary.Weekly -> {
            val names = summary.weekdays.map(weekdayName)
            val joined = joinNames(names, conjunction)
            // An interval of 1 or less uses the plain form with no count.
            if (summary.interval > 1) {
                stringResource(
                    R.string.recurrence_summary_weekly_interval,
                    PersianDigits.digits(summary.interval),
                    joined,
                )
            } else {
                stringResource(R.string.recurrence_summary_weekly, joined)
            }
        }

        is RecurrenceSummary.Monthly ->
            if (summary.interval > 1) {
                stringResource(
                    R.string.recurrence_summary_monthly_interval,
                    PersianDigits.digits(summary.interval),
                    PersianDigits.digits(summary.monthDay),
                )
            } else {
                stringResource(R.string.recurrence_summary_monthly, PersianDigits.digits(summary.monthDay))
            }
    }

/**
 * Joins names with the Persian comma and puts the conjunction before the last one
 * (`[ب, پ, چ]` → `"ب، پ و چ"`).
 */
private fun joinNames(names: List<String>, and: String): String = when {
    // Two names give "ب و پ", a single name comes back unchanged, and an empty list gives "".
    names.size >= 2 -> names.dropLast(1).joinToString("، ") + " $and ${names.last()}"
    else -> names.joinToString("")
}
