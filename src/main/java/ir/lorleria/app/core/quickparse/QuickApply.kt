package ir.lorleria.app.core.quickparse

import ir.lorleria.app.domain.model.Recurrence
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

// Order in which the kinds are resolved.
private val KINDS = listOf(
    QuickKind.DATE,
    QuickKind.TIME,
    QuickKind.PRIORITY,
    QuickKind.LIST,
    QuickKind.RECURRENCE,
)

/** Within one kind, a payload needn't literally be identical, only *equal in meaning*. */
private fun QuickToken.payload(): String = when (kind) {
    QuickKind.DATE -> dueDate.toString()
    // Two TIME tokens agree only if hour, minute and the end-of-day flag all match; aloneDate and
    // aloneHour are not compared.
    QuickKind.TIME -> time!!.let { "${it.hour}:${it.minute}:${it.endOfDay}" }
    QuickKind.PRIORITY -> priority!!.name
    QuickKind.LIST -> list!!.id
    // Weekdays are sorted so the same days written in a different order do not count as a
    // conflict.
    QuickKind.RECURRENCE -> recurrence!!.let {
        "${it.kind}:${it.interval}:${it.weekdays.sorted()}:${it.monthDay}"
    }
}

/**
 * The title that should be saved: every applied token deleted, whitespace collapsed, and edges
 * trimmed. Falls back to the raw trimmed input if this would leave the task title entirely empty.
 */
public fun cleanTitle(input: String, applied: List<QuickToken>): String {
    // Tokens must not overlap: a token starting before the previous token's end makes start less
    // than cursor, and append throws.
    val sorted = applied.sortedBy { it.start }
    val sb = StringBuilder()
    var cursor = 0
    for (token in sorted) {
        sb.append(input, cursor, token.start)
        cursor = token.end
    }
    sb.append(input, cursor, input.length)
    val cleaned = sb
        .replace(Regex("\\s+"), " ")
        // Adjacent removed tokens can leave a doubled comma separator behind (`A،، B` from
        // "X، مهم، Y") — collapse runs of two or more Arabic/ASCII commas to one before trimming.
        .replace(Regex("[،,]{2,}"), "،")
        .trim { it.isWhitespace() || it in "،,.:؛" }
    return cleaned.ifEmpty { input.trim() }
}

/**
 * Applies [rejected] (the set of [QuickToken.id]s the user has turned off) to a parse result.
 * [manualRecurrence] extends the same recurrence-vs-time rule to the editor's own panel, so one
 * policy holds for both sources.
 */
public fun applyQuickParse(
    input: String,
    tokens: List<QuickToken>,
    rejected: Set<String>,
    zone: ZoneId,
    manualRecurrence: Recurrence? = null,
): AppliedQuickParse {
    // Rejected tokens are dropped before conflict detection, so turning off one of two clashing
    // tokens lets the other apply.
    val candidates = tokens.filterNot { it.id in rejected }
    val active = mutableListOf<QuickToken>()
    val inactive = mutableListOf<InactiveToken>()

    // Within-kind conflicts: if tokens of the same kind carry differing payloads, all of them are
    // deactivated. Otherwise the first survives and every later duplicate counts as a conflict.
    for (kind in KINDS) {
        val ofKind = candidates.filter { it.kind == kind }
        if (ofKind.size > 1 && ofKind.map { it.payload() }.toSet().size > 1) {
            inactive += ofKind.map { InactiveToken(it, InactiveReason.CONFLICT) }
            continue
        }
        // Same kind, same payload: the first one survives.
        if (ofKind.isNotEmpty()) active += ofKind.first()
        if (ofKind.size > 1) {
            val duplicates = ofKind.drop(1)
            inactive += duplicates.map { InactiveToken(it, InactiveReason.CONFLICT) }
        }
    }

    // Recurrence: a manual panel value always wins over (and deactivates) a detected one.
    val detectedRecurrence = active.firstOrNull { it.kind == QuickKind.RECURRENCE }
    var recurrence: Recurrence? = detectedRecurrence?.recurrence
    if (detectedRecurrence != null && manualRecurrence != null) {
        active.remove(detectedRecurrence)
        inactive += InactiveToken(detectedRecurrence, InactiveReason.MANUAL_RECURRENCE)
        recurrence = manualRecurrence
    } else if (manualRecurrence != null) {
        // A manual recurrence on its own still counts below and deactivates a typed TIME token.
        recurrence = manualRecurrence
    }

    // Recurrence wins over time: deactivate a TIME token, but a DATE token in the same input
    // stays active and is kept as the due date.
    val dateToken = active.firstOrNull { it.kind == QuickKind.DATE }
    val timeToken = active.firstOrNull { it.kind == QuickKind.TIME }
    var dueDate: LocalDate? = dateToken?.dueDate
    var dueInstant: Instant? = null
    var timedDate: LocalDate? = null
    // No branch matches when there is no TIME token, so a DATE token stays as the plain due date.
    when {
        recurrence != null && timeToken != null -> {
            active.remove(timeToken)
            inactive += InactiveToken(timeToken, InactiveReason.TIME_WITH_RECURRENCE)
        }
        timeToken != null -> {
            val tp = timeToken.time!!
            // Without a DATE token, the TIME token supplies its own date and hour through
            // aloneDate and aloneHour.
            var targetDate: LocalDate? = if (dateToken != null) dueDate!! else tp.aloneDate
            val hour = if (dateToken != null) tp.hour else tp.aloneHour
            // End of day maps to 00:00 of the next date, e.g. end of day on the 5th resolves to
            // the midnight that starts the 6th.
            val targetHour = if (tp.endOfDay) {
                targetDate = targetDate!!.plusDays(1)
                0
            } else {
                hour
            }
            dueInstant = instantForLocalTime(targetDate!!, targetHour, tp.minute, zone)
            timedDate = targetDate
            // dueDate stays null: a time-bearing date writes the instant only.
            dueDate = null
        }
    }

    // Only active tokens are cut from the title, so the text of a deactivated token stays in it.
    val cleanedTitle = cleanTitle(input, active)

    val priority = active.firstOrNull { it.kind == QuickKind.PRIORITY }?.priority
    val listToken = active.firstOrNull { it.kind == QuickKind.LIST }?.list

    return AppliedQuickParse(
        title = cleanedTitle,
        dueDate = dueDate,
        dueAt = dueInstant,
        dueAtDate = timedDate,
        priority = priority,
        listId = listToken?.id,
        listName = listToken?.name,
        recurrence = recurrence,
        applied = active,
        inactive = inactive,
    )
}

/** UI sugar only: which `[start,end)` ranges a field should render highlighted (hero accent). */
public fun highlightRanges(applied: List<QuickToken>): List<IntRange> =
    applied.map { it.start until it.end }
