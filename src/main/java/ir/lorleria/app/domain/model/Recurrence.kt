package ir.lorleria.app.domain.model

import kotlinx.serialization.Serializable

/** The entries order is the chip order of the repeat picker. */
@Serializable
enum class RecurrenceKind { DAILY, WEEKLY, MONTHLY_JALALI }

/**
 * A repeat rule: every [interval] days, weeks or Jalali months. [weekdays] (`0`=Sunday … `6`=Saturday,
 * in tap order) are for weekly rules, [monthDay] (Jalali day of month) for monthly ones.
 */
@Serializable
data class Recurrence(
    val kind: RecurrenceKind,
    val interval: Int = 1,
    val weekdays: List<Int> = emptyList(),
    val monthDay: Int? = null,
)

/** The plain presentation of a rule (see [summaryOf]). */
sealed interface RecurrenceSummary {
    data object None : RecurrenceSummary

    data class Daily(val interval: Int) : RecurrenceSummary

    data class Weekly(val interval: Int, val weekdays: List<Int>) : RecurrenceSummary

    data class Monthly(val interval: Int, val monthDay: Int) : RecurrenceSummary
}
