package ir.lorleria.app.domain.model

import ir.lorleria.app.core.format.JalaliCalendar
import java.time.LocalDate

/** How many days in a week. */
private const val DAYS_PER_WEEK = 7

/** Largest day of month a Jalali month can have. */
const val MAX_MONTH_DAY = 31

/** Saturday in the app's Sunday-first numbering; the week starts on it in this locale. */
private const val SATURDAY = 6

/**
 * Gregorian weekday in the app's Sunday-first convention (`0`=Sunday … `6`=Saturday), matching
 * [Recurrence.weekdays]. Escapes `java.time`'s Monday=1.
 */
fun weekdayOf(date: LocalDate): Int = date.dayOfWeek.value % DAYS_PER_WEEK

/** The day-of-month `date` falls on in the Jalali (Iranian) calendar. */
fun jalaliDayOf(date: LocalDate): Int = JalaliCalendar.fromGregorian(date).day

/**
 * The picker's default rule for [kind]: a weekly rule starts on the weekday of [dueDate] (Saturday
 * when there is none), a monthly one on [jalaliDay].
 */
fun defaultRule(
    kind: RecurrenceKind,
    dueDate: LocalDate?,
    jalaliDay: Int,
): Recurrence =
    when (kind) {
        // weekdayOf turns java.time's Sunday=7 into 0 via % 7, while Monday stays 1. With no due
        // date, the rule starts on Saturday, the first day of the week here.
        RecurrenceKind.WEEKLY -> Recurrence(kind, weekdays = listOf(dueDate?.let(::weekdayOf) ?: SATURDAY))
        RecurrenceKind.MONTHLY_JALALI -> Recurrence(kind, monthDay = jalaliDay)
        RecurrenceKind.DAILY -> Recurrence(kind)
    }

/**
 * Resolves a freshly-picked kind chip into the rule to store: a null kind ("None") clears the
 * rule; re-picking the kind already on [current] keeps its edits (interval, weekdays, monthDay);
 * any other kind starts from [defaultRule].
 */
fun pickRecurrence(
    current: Recurrence?,
    kind: RecurrenceKind?,
    dueDate: LocalDate?,
    jalaliDay: Int,
): Recurrence? =
    when {
        kind == null -> null
        current?.kind == kind -> current
        else -> defaultRule(kind, dueDate, jalaliDay)
    }

/**
 * [rule] with [weekday] toggled in or out of [Recurrence.weekdays]. The last active weekday can
 * never be toggled off, so the rule always names at least one day.
 */
fun toggleWeekday(rule: Recurrence, weekday: Int): Recurrence {
    // A new day is appended, so weekdays keep tap order rather than week order, and a day already
    // present is never added twice.
    val next =
        if (weekday in rule.weekdays) {
            rule.weekdays.filter { it != weekday }
        } else {
            (rule.weekdays + weekday).toList()
        }
    // Removing the only weekday would leave an empty list, so the unchanged rule is returned
    // instead.
    if (next.isNotEmpty()) return rule.copy(weekdays = next)
    return rule
}

/** Whether [a] and [b] describe the same rule, comparing only the fields their kind uses. */
fun sameRecurrence(a: Recurrence?, b: Recurrence?): Boolean {
    // Two nulls are equal, and a null against any rule is not.
    if (a == null || b == null) return a == b
    if (a.kind != b.kind || a.interval != b.interval) return false
    // This compares lists in order, so the same days in a different order count as a different
    // rule.
    if (a.kind == RecurrenceKind.WEEKLY) return a.weekdays.toList() == b.weekdays.toList()
    if (a.kind == RecurrenceKind.MONTHLY_JALALI) return a.monthDay == b.monthDay
    // DAILY rules compare only kind and interval, so any stray weekdays or monthDay are ignored.
    return true
}

/** Projects a rule onto its plain presentation mirror; null reads as [RecurrenceSummary.None]. */
fun summaryOf(recurrence: Recurrence?): RecurrenceSummary =
    when {
        recurrence == null -> RecurrenceSummary.None

        else ->
            when (recurrence.kind) {
                RecurrenceKind.WEEKLY ->
                    RecurrenceSummary.Weekly(recurrence.interval, recurrence.weekdays.toList())
                RecurrenceKind.MONTHLY_JALALI ->
                    RecurrenceSummary.Monthly(recurrence.interval, recurrence.monthDay ?: DEFAULT_MONTH_DAY)
                RecurrenceKind.DAILY -> RecurrenceSummary.Daily(recurrence.interval)
            }
    }

/** The day of month a monthly summary shows when its rule has none. */
private const val DEFAULT_MONTH_DAY = 1

/**
 * Sunday-first weekday ([Recurrence.weekdays]) numbers in the week's display order for this
 * locale (Persian/Iranian): `0`=Sunday … `6`=Saturday, starting at [SATURDAY].
 */
val WEEK_ORDER: List<Int> = (SATURDAY until SATURDAY + DAYS_PER_WEEK).map { it % DAYS_PER_WEEK }
