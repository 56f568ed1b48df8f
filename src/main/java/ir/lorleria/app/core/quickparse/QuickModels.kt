package ir.lorleria.app.core.quickparse

import ir.lorleria.app.core.reminder.ReminderChoice
import ir.lorleria.app.domain.model.Recurrence
import ir.lorleria.app.domain.model.TaskPriority
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/** Where quick add was opened: the Inbox, Today, or one list. */
enum class QuickAddMode { INBOX, TODAY, LIST }

/** The lower-case names are part of token ids. */
enum class QuickKind { DATE, TIME, PRIORITY, LIST, RECURRENCE }

/** Why a detected token does not apply. */
enum class InactiveReason { CONFLICT, TIME_WITH_RECURRENCE, MANUAL_RECURRENCE }

/** A list the parser can match by name. */
data class QuickList(val id: String, val name: String, val isDefault: Boolean)

/** What the parser resolves against; weekdays count `0`=Sunday … `6`=Saturday. */
data class ParseContext(
    val now: Instant,
    val today: LocalDate,
    val todayDow: Int,
    val zone: ZoneId,
    val weekStartsOn: Int,
    val weekendDays: Set<Int>,
    val lists: List<QuickList>,
)

/**
 * A parsed time: [hour] is used with an explicit date; alone, the time falls on [aloneDate] at
 * [aloneHour]. [endOfDay] marks midnight at the end of the day.
 */
data class TimePayload(val hour: Int, val minute: Int, val endOfDay: Boolean, val aloneDate: LocalDate, val aloneHour: Int)

/** A detected token over `[start, end)` of the raw input, with the payload of its [kind]. */
data class QuickToken(
    val id: String,
    val kind: QuickKind,
    val start: Int,
    val end: Int,
    val text: String,
    val dueDate: LocalDate?,
    val time: TimePayload?,
    val priority: TaskPriority?,
    val list: QuickList?,
    val recurrence: Recurrence?,
)

data class InactiveToken(val token: QuickToken, val reason: InactiveReason)

/** The parse after rejections and conflicts: the fields to use and the tokens behind them. */
data class AppliedQuickParse(
    val title: String,
    val dueDate: LocalDate?,
    val dueAt: Instant?,
    /** The day a time token resolved to. */
    val dueAtDate: LocalDate?,
    val priority: TaskPriority?,
    val listId: String?,
    val listName: String?,
    val recurrence: Recurrence?,
    val applied: List<QuickToken>,
    val inactive: List<InactiveToken>,
)

/** The advanced sheet's fields; [dateSet] and [timeSet] tell that the user touched them. */
data class QuickAdvanced(
    val notes: String,
    val dateSet: Boolean,
    val date: LocalDate?,
    val timeSet: Boolean,
    val time: LocalTime?,
    val priority: TaskPriority?,
    val listId: String?,
    val reminder: ReminderChoice,
)

/** Normalized [text] with the raw-input range `[starts[i], ends[i])` of each of its characters. */
class MappedText(val text: String, val starts: IntArray, val ends: IntArray)
