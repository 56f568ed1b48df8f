package ir.lorleria.app.ui.tasks

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import ir.lorleria.app.core.quickparse.AppliedQuickParse
import ir.lorleria.app.core.quickparse.ParseContext
import ir.lorleria.app.core.quickparse.QuickAddMode
import ir.lorleria.app.core.quickparse.QuickList
import ir.lorleria.app.core.quickparse.applyQuickParse
import ir.lorleria.app.core.quickparse.parseQuickText
import ir.lorleria.app.core.reminder.ReminderChoice
import ir.lorleria.app.domain.model.Recurrence
import ir.lorleria.app.domain.model.TaskList
import ir.lorleria.app.domain.model.TaskPriority
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/** A control the user touched ([touched]) and the value it holds; a touched null is a clear. */
data class Override<T>(val touched: Boolean = false, val value: T? = null)

/** The values a quick-add would save, fused from the parse and the overrides. */
data class QuickEffective(
    val date: LocalDate?,
    val time: LocalTime?,
    val rule: Recurrence?,
    val list: String?,
    val priority: TaskPriority,
)

/** Paints each of [ranges] (detected tokens) with a [color] background; the text is unchanged. */
data class HighlightTransformation(val ranges: List<IntRange>, val color: Color) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val painted = AnnotatedString.Builder(text).apply {
            ranges.forEach { addStyle(SpanStyle(background = color), it.first, it.last + 1) }
        }.toAnnotatedString()
        return TransformedText(painted, OffsetMapping.Identity)
    }
}

/**
 * The effective value for each atom: the user's override wins where they touched the control;
 * otherwise the live parse supplies it.
 *
 * - [QuickEffective.date] — explicit date override, else the parsed due date, else the date of the parsed due time.
 * - [QuickEffective.time] — explicit time override, else the parsed time-of-day in [zone], truncated to minutes.
 * - [QuickEffective.rule] — explicit recurrence override, else the parsed recurrence rule.
 * - [QuickEffective.list] — explicit list override, else the parsed list; LIST mode falls back to [listId].
 * - [QuickEffective.priority] — explicit priority override, else the parsed priority, else MEDIUM.
 */
internal fun quickEffective(
    parsed: AppliedQuickParse,
    dateOverride: Override<LocalDate>,
    timeOverride: Override<LocalTime>,
    recurrence: Recurrence?,
    listOverride: String?,
    priorityOverride: TaskPriority?,
    mode: QuickAddMode,
    listId: String?,
    zone: ZoneId,
) = QuickEffective(
    date = if (dateOverride.touched) dateOverride.value else parsed.dueDate ?: parsed.dueAtDate,
    time = if (timeOverride.touched) timeOverride.value else parsed.dueAt?.atZone(zone)?.toLocalTime()?.withSecond(0)?.withNano(0),
    rule = recurrence ?: parsed.recurrence,
    list = listOverride ?: parsed.listId ?: if (mode == QuickAddMode.LIST) listId else null,
    priority = priorityOverride ?: parsed.priority ?: TaskPriority.MEDIUM,
)

/**
 * Whether the surface has anything worth gating dismissal on: typed title or notes, any
 * [rejected] atom, any touched or set override (including the list override), or a reminder
 * other than none.
 */
internal fun quickDirty(
    title: String,
    rejected: Set<String>,
    recurrence: Recurrence?,
    notes: String,
    dateOverride: Override<LocalDate>,
    timeOverride: Override<LocalTime>,
    priorityOverride: TaskPriority?,
    listOverride: String?,
    reminder: ReminderChoice,
): Boolean =
    title.isNotBlank() ||
        rejected.isNotEmpty() ||
        recurrence != null ||
        notes.isNotBlank() ||
        dateOverride.touched ||
        timeOverride.touched ||
        priorityOverride != null ||
        listOverride != null ||
        reminder != ReminderChoice.None

/**
 * Parses [title] against [lists], then applies the [rejected] atoms and the [recurrence] override.
 */
internal fun quickParsed(
    title: String,
    rejected: Set<String>,
    recurrence: Recurrence?,
    lists: List<TaskList>,
    today: LocalDate,
    zone: ZoneId,
    weekStartsOn: Int,
    weekendDays: Set<Int>,
    now: Instant,
): AppliedQuickParse {
    // Parser weekday index: Sunday = 0 … Saturday = 6.
    val todayWeekday = today.dayOfWeek.value % 7
    // ISO weekdays run Monday = 1 … Sunday = 7, so the modulo above changes only Sunday (7 % 7 =
    // 0) and leaves Monday–Saturday at 1–6. The arguments are positional, so their order must
    // follow ParseContext's parameters. Lists are reduced to id, name and default flag for
    // matching.
    val ctx = ParseContext(
        now,
        today,
        todayWeekday,
        zone,
        weekStartsOn,
        weekendDays,
        lists.map { QuickList(it.id, it.name, it.isDefault) },
    )
    // The parser always sees the full raw title. Rejected atoms and the recurrence override are
    // applied to its result afterwards, so rejecting an atom never changes what gets parsed.
    // Nothing is cached, so every call reparses against the given now and today.
    return applyQuickParse(title, parseQuickText(title, ctx), rejected, zone, recurrence)
}
