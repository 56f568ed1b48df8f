package ir.lorleria.app.core.quickparse

import ir.lorleria.app.core.format.JalaliCalendar
import ir.lorleria.app.core.format.JalaliDate
import ir.lorleria.app.domain.model.Recurrence
import ir.lorleria.app.domain.model.RecurrenceKind
import ir.lorleria.app.domain.model.TaskPriority
import java.time.DateTimeException
import java.time.Instant
import java.time.LocalDate

/**
 * ===========================================================================
 *  Quick-entry parser
 * ===========================================================================
 *
 *  A single Persian phrase ("نسخه پشتیبان گوشی هر هفته شنبه ۵ صبح
 *  #باشگاه !!") becomes structured fields: Jalali/relative date, time,
 *  weekly/monthly recurrence, list and priority.
 *
 *  It scans the whole surface form against a family of patterns, then
 *  picks a NON-OVERLAPPING set of matches — e.g. "یکشنبه" parses a
 *  weekday, but inside "هر شنبه" the same letters are part of a weekly
 *  recurrence and must not also become a due date. This is why
 *  parseQuickText() is a scan-and-pick rather than a left-to-right tokenizer.
 *
 *  Text is normalized first (normalizeWithMap); the map lets every hit be
 *  traced back to an exact span of the ORIGINAL input for highlighting.
 */

// ── Persian vocabulary ──────────────────────────────────────────────
// \b doesn't work at Persian letters (they aren't \w), so word boundaries
// are emulated by checking the letter/digit neighbours of each match.

/** weekday name → day-of-week number (0=Sun). */
private val WEEKDAYS: Map<String, Int> = mapOf(
    "شنبه" to 6,
    "یکشنبه" to 0, "یک شنبه" to 0,
    "دوشنبه" to 1, "دو شنبه" to 1,
    "سه\u200cشنبه" to 2, "سهشنبه" to 2, "سه شنبه" to 2,
    "چهارشنبه" to 3, "چهار شنبه" to 3,
    "پنج\u200cشنبه" to 4, "پنجشنبه" to 4, "پنج شنبه" to 4,
    "جمعه" to 5,
)

/** Jalali month name → month number (1-based). */
private val MONTHS: Map<String, Int> = mapOf(
    "فروردین" to 1, "اردیبهشت" to 2, "خرداد" to 3, "تیر" to 4,
    "مرداد" to 5, "شهریور" to 6, "مهر" to 7, "آبان" to 8,
    "آذر" to 9, "دی" to 10, "بهمن" to 11, "اسفند" to 12,
)

/** Number words → value (hours, days of month, counts). */
private val NUM_WORDS: Map<String, Int> = mapOf(
    "یک" to 1, "دو" to 2, "سه" to 3, "چهار" to 4, "پنج" to 5,
    "شش" to 6, "شیش" to 6, "هفت" to 7, "هشت" to 8, "نه" to 9,
    "ده" to 10, "یازده" to 11, "دوازده" to 12, "سیزده" to 13,
    "چهارده" to 14, "پانزده" to 15, "شانزده" to 16, "هفده" to 17,
    "هجده" to 18, "نوزده" to 19, "بیست" to 20, "سی" to 30,
)

/** Day-of-month ordinal words ("اول خرداد", "دوم مرداد"). */
private val ORDINAL_WORDS: Map<String, Int> = mapOf(
    "اول" to 1, "دوم" to 2, "سوم" to 3,
)

// Alternations for embedding (longest first so «دو» never beats «دوازده»).
private val WD_ALT = WEEKDAYS.keys.sortedByDescending { it.length }.joinToString("|")
private val MONTH_ALT = MONTHS.keys.sortedByDescending { it.length }.joinToString("|")
private val NUM_ALT = "\\d{1,3}|" + NUM_WORDS.keys.sortedByDescending { it.length }.joinToString("|")
private val DAY_ALT = "\\d{1,2}|" + (NUM_WORDS + ORDINAL_WORDS).keys.sortedByDescending { it.length }.joinToString("|")

private fun numValue(s: String): Int? = s.toIntOrNull() ?: NUM_WORDS[s] ?: ORDINAL_WORDS[s]

/** Any letter or digit, Persian included. */
private val WORD_CHAR = Regex("""[\p{L}\p{N}]""")
private fun isWordChar(c: Char) = WORD_CHAR.containsMatchIn(c.toString())

/** Matches of [regex] in [s] that are not glued to a neighbouring letter or digit. */
private fun bounded(s: String, regex: Regex): List<MatchResult> {
    val out = ArrayList<MatchResult>()
    for (m in regex.findAll(s)) {
        // range.last is inclusive, so range.last + 1 is the character just after the match.
        val before = m.range.first > 0 && isWordChar(s[m.range.first - 1])
        val after = m.range.last + 1 < s.length && isWordChar(s[m.range.last + 1])
        if (!before && !after) out += m
    }
    return out
}

/** First upcoming date matching jalali (day, month), ≥ today, within 8 years. */
private fun jalaliDayMonth(d: Int, m: Int, ctx: ParseContext): LocalDate? {
    // Starting from the current Jalali year, a day and month already past this year roll to the
    // next year. Years where the day exceeds the month length, such as 30 Esfand in a common year,
    // are skipped. A match on today is kept because the test is >=.
    val startYear = JalaliCalendar.fromGregorian(ctx.today).year
    for (y in startYear until startYear + 8) {
        if (d > JalaliCalendar.monthLength(y, m)) continue
        val g = JalaliCalendar.toGregorian(JalaliDate(y, m, d))
        if (g >= ctx.today) return g
    }
    return null
}

private fun resolveJalaliDate(d: Int, m: Int, year: Int?, ctx: ParseContext): LocalDate? =
    when {
        d < 1 || m !in 1..12 -> null
        // With an explicit year no upcoming check is made, so past dates are returned as written.
        year != null -> if (d > JalaliCalendar.monthLength(year, m)) null
        else JalaliCalendar.toGregorian(JalaliDate(year, m, d))
        else -> jalaliDayMonth(d, m, ctx)
    }

private fun resolveGregorianDate(y: Int, m: Int, d: Int): LocalDate? {
    // Bounds are checked first so that only impossible month-day combinations reach the exception.
    if (m !in 1..12 || d !in 1..31) return null
    return try {
        // LocalDate.of throws on impossible dates such as Feb 30.
        LocalDate.of(y, m, d)
    } catch (_: DateTimeException) {
        null
    }
}

private fun collectDates(s: String, ctx: ParseContext): List<Candidate> {
    val out = ArrayList<Candidate>()

    // ۱) Anchor words. Order within iteration doesn't matter — we pick by span.
    val anchors = linkedMapOf(
        "امروز" to 0L, "فردا" to 1L, "دیروز" to -1L, "پریروز" to -2L,
    )
    // «پس فردا» also yields a «فردا» candidate at a later start. The earlier, longer span is
    // picked and the inner one is dropped.
    bounded(s, Regex("""پس ?فردا""")).forEach { m -> out += dateOf(m, ctx.today.plusDays(2)) }
    for ((w, offset) in anchors) {
        bounded(s, Regex(w)).forEach { m -> out += dateOf(m, ctx.today.plusDays(offset)) }
    }

    // ۲) N days after
    bounded(s, Regex("""(${NUM_ALT}) ?روز ?(?:دیگه|بعد|آینده|اینده)""")).forEach { m ->
        val n = numValue(m.groupValues[1])
        // Zero and counts above 365 produce no candidate.
        if (n != null && n in 1..365) out += dateOf(m, ctx.today.plusDays(n.toLong()))
    }

    // ۳) Week words
    bounded(s, Regex("""هفته ?ی? ?(?:بعد|آینده|اینده|دیگه)""")).forEach { m ->
        out += dateOf(m, ctx.today.plusDays(7))
    }
    bounded(s, Regex("""(?:آخر|اخر) ?هفته""")).forEach { m ->
        val end = ctx.weekendDays.firstOrNull() ?: 5
        // For example, weekend day 5 with today 3 gives (5 - 3 + 7) % 7 = 2 days ahead. On the
        // weekend day itself the result is today.
        val diff = (end - ctx.todayDow + 7) % 7
        out += dateOf(m, ctx.today.plusDays(diff.toLong()))
    }
    bounded(s, Regex("""(?:آخر|اخر) ?ماه""")).forEach { m ->
        val j = JalaliCalendar.fromGregorian(ctx.today)
        val ml = JalaliCalendar.monthLength(j.year, j.month)
        out += dateOf(m, JalaliCalendar.toGregorian(JalaliDate(j.year, j.month, ml)))
    }

    // ۴) THIS week: «این شنبه» is that weekday in the current week (may be before today).
    bounded(s, Regex("""این ?(${WD_ALT})|(${WD_ALT}) ?ی? ?این ?هفته""")).forEach { m ->
        val name = m.groupValues[1].ifEmpty { m.groupValues[2] }
        val wd = WEEKDAYS.getValue(name)
        // This counts the days since the start of the current week. For example, with the week
        // starting on 6 and today 1, (1 - 6 + 7) % 7 = 2, so the week began two days ago. «این
        // چهارشنبه» then adds (3 - 6 + 7) % 7 = 4 days from that start.
        val weekStart = (ctx.todayDow - ctx.weekStartsOn + 7) % 7
        val weekStartDate = ctx.today.plusDays((-weekStart).toLong())
        val offset = (wd - ctx.weekStartsOn + 7) % 7
        out += dateOf(m, weekStartDate.plusDays(offset.toLong()))
    }

    // ۴-b) NEXT week: «شنبه بعد» — always a following week, never today. «شنبه بعد از ظهر» is
    // that weekday's afternoon, not next week.
    bounded(s, Regex("""(${WD_ALT}) ?(?:ی|هفته ?ی?)? ?(?:بعد(?! ?از ?ظهر)|آینده|اینده|دیگه)""")).forEach { m ->
        val wd = WEEKDAYS.getValue(m.groupValues[1])
        val weekStart = (ctx.todayDow - ctx.weekStartsOn + 7) % 7
        // The next week start is always 1 to 7 days ahead, so the result never falls on today.
        val nextWeekStart = ctx.today.plusDays((7 - weekStart).toLong())
        val offset = (wd - ctx.weekStartsOn + 7) % 7
        out += dateOf(m, nextWeekStart.plusDays(offset.toLong()))
    }

    // ۵) Bare weekday — always the UPCOMING occurrence (>= today).
    bounded(s, Regex(WD_ALT)).forEach { m ->
        val wd = WEEKDAYS.getValue(m.value)
        // diff is 0 when the weekday is today, so a bare weekday can resolve to today.
        val diff = (wd - ctx.todayDow + 7) % 7
        out += dateOf(m, ctx.today.plusDays(diff.toLong()))
    }

    // ۶) Jalali day + month name. Named month is unambiguous even with a
    //    year or an ordinal («دوم خرداد»).
    bounded(s, Regex("""(${DAY_ALT}) ?(${MONTH_ALT})(?: ?(\d{4}))?""")).forEach { m ->
        val d = numValue(m.groupValues[1])
        val y = m.groupValues[3].toIntOrNull()
        val g = d?.let { resolveJalaliDate(it, MONTHS.getValue(m.groupValues[2]), y, ctx) }
        if (g != null) out += dateOf(m, g)
    }

    // ۷) Exact date: 1404/03/15 (Jalali, year ≤ 1700) or 2025-06-05 (Gregorian)
    bounded(s, Regex("""(\d{4})[/-](\d{1,2})[/-](\d{1,2})""")).forEach { m ->
        val y = m.groupValues[1].toInt(); val mo = m.groupValues[2].toInt(); val d = m.groupValues[3].toInt()
        // Four-digit years up to 1700 are read as Jalali, and larger ones as Gregorian.
        val g = if (y <= 1700) resolveJalaliDate(d, mo, y, ctx)
        else resolveGregorianDate(y, mo, d)
        if (g != null) out += Candidate(QuickKind.DATE, m.range.first, m.range.last + 1, dueDate = g)
    }

    // ۸) Numeric Jalali: 15/03
    bounded(s, Regex("""(\d{1,2})/(\d{1,2})""")).forEach { m ->
        val g = resolveJalaliDate(m.groupValues[1].toInt(), m.groupValues[2].toInt(), null, ctx)
        if (g != null) out += Candidate(QuickKind.DATE, m.range.first, m.range.last + 1, dueDate = g)
    }

    return out
}

/** A match of kind [kind] over the normalized span [ns, ne), ne exclusive, with its payload. */
private data class Candidate(
    val kind: QuickKind,
    val ns: Int,
    val ne: Int,
    val dueDate: LocalDate? = null,
    val time: TimePayload? = null,
    val priority: TaskPriority? = null,
    val list: QuickList? = null,
    val recurrence: Recurrence? = null,
)

/** A date candidate spanning the match [m]. */
private fun dateOf(m: MatchResult, date: LocalDate): Candidate =
    Candidate(QuickKind.DATE, m.range.first, m.range.last + 1, dueDate = date)

// ── Time ────────────────────────────────────────────────────────────

private fun timePayload(hourForDate: Int, minute: Int, endOfDay: Boolean, aloneDate: LocalDate, aloneHour: Int): TimePayload =
    TimePayload(hourForDate, minute, endOfDay, aloneDate, aloneHour)

private fun collectTimes(s: String, ctx: ParseContext): List<Candidate> {
    val out = ArrayList<Candidate>()

    // «ساعت X [: M] [صبح|عصر|شب|ظهر]» — digits or number words, optional day-part.
    bounded(s, Regex("""ساعت ?(${NUM_ALT})(?: ?:(\d{1,2})| ?و ?(نیم|ربع))?(?: ?(صبح|بامداد|عصر|شب|ظهر|بعد ?از ?ظهر))?"""))
        .forEach { m ->
            val h0 = numValue(m.groupValues[1]) ?: return@forEach
            val minute = when {
                m.groupValues[2].isNotEmpty() -> m.groupValues[2].toInt()
                m.groupValues[3] == "نیم" -> 30
                m.groupValues[3] == "ربع" -> 15
                else -> 0
            }
            if (minute > 59) return@forEach
            val mark = m.groupValues[4].replace(" ", "")

            // Midnight is stored as hour 0 of today with the end-of-day flag. Minutes written
            // after «۱۲ شب» still go into the payload.
            if (h0 == 12 && mark == "شب") {
                // «ساعت ۱۲ شب» is midnight jargon → read as 00:00.
                val (date, hh) = aloneFor(ctx, 0, 0, bare = true)
                out += timeOf(m, timePayload(0, minute, true, date, hh))
                return@forEach
            }
            if (mark.isNotEmpty()) {
                val h = fixedHour(h0, mark) ?: return@forEach
                if (h < 0 || h0 > 12) return@forEach      // marked hours above 12 are rejected
                val hr = if (h == -1) 24 else h
                val (date, hh) = aloneFor(ctx, hr, minute, bare = false)
                if (h == -1) out += timeOf(m, timePayload(0, minute, true, date, hh))
                else out += timeOf(m, timePayload(h, minute, false, date, hh))
                return@forEach
            }
            // Bare hour — nearest future candidate between h0 and h0+12.
            if (h0 > 24 || h0 == 0) return@forEach
            // h24 is the afternoon reading handed on as the hour for an explicit date: 5 becomes
            // 17, 12 stays 12, and 13 to 24 are unchanged.
            var h24 = h0
            if (h24 < 13) h24 = if (h24 == 12) 12 else h24 + 12
            val candidates = when {
                h0 >= 13 -> listOf(h0)
                h0 == 12 -> listOf(12)
                else -> listOf(h0, h0 + 12)
            }
            // If no candidate is still ahead today, the first (morning) reading is used tomorrow.
            // For example, «ساعت ۵» at 14:00 gives today at 17:00, and at 18:00 it gives tomorrow
            // at 05:00, while hourForDate stays 17.
            var date = ctx.today.plusDays(1)
            var hh = candidates[0]
            for (c in candidates) {
                if (instantOf(ctx, ctx.today, c, minute) > ctx.now) {
                    date = ctx.today; hh = c; break
                }
            }
            out += timeOf(m, timePayload(h24, minute, false, date, hh))
        }

    // «X صبح/عصر» — no «ساعت» keyword.
    bounded(s, Regex("""(${NUM_ALT}) ?(صبح|بامداد|عصر|شب|ظهر|بعد ?از ?ظهر)""")).forEach { m ->
        val x = numValue(m.groupValues[1]) ?: return@forEach
        // Only 1 to 12 are accepted before a day-part. Other numbers give no candidate here.
        if (x !in 1..12) return@forEach
        val mark = m.groupValues[2].replace(" ", "")
        val h = fixedHour(x, mark) ?: return@forEach
        if (h == -1) {
            // «دوازده شب» → midnight.
            val (date, hh) = aloneFor(ctx, 0, 0, bare = true)
            out += timeOf(m, timePayload(0, 0, true, date, hh))
        } else {
            val (date, hh) = aloneFor(ctx, h, 0, bare = false)
            out += timeOf(m, timePayload(h, 0, false, date, hh))
        }
    }

    // «5:30» colon form; 1-12 tries the hour and its PM twin, next occurrence if already past.
    bounded(s, Regex("""(\d{1,2}) ?: ?(\d{2})""")).forEach { m ->
        val h0 = m.groupValues[1].toInt(); val minute = m.groupValues[2].toInt()
        if (minute > 59 || h0 > 24) return@forEach
        // 0 and 13 to 24 are already unambiguous and go straight to aloneFor. Only 1 to 12 get the
        // afternoon twin.
        if (h0 < 13 && h0 != 0) {
            var h24 = h0
            if (h24 == 12) h24 = 12 else h24 += 12
            val candidates = if (h0 == 12) listOf(12) else listOf(h0, h0 + 12)
            var date = ctx.today.plusDays(1)
            var hh = candidates[0]
            for (c in candidates) {
                if (instantOf(ctx, ctx.today, c, minute) > ctx.now) {
                    date = ctx.today; hh = c; break
                }
            }
            out += timeOf(m, timePayload(h24, minute, false, date, hh))
        } else {
            val (date, hh) = aloneFor(ctx, h0, minute, bare = false)
            out += timeOf(m, timePayload(h0, minute, false, date, hh))
        }
    }

    bounded(s, Regex("""نیمه ?شب""")).forEach { m ->
        val (date, hh) = aloneFor(ctx, 0, 0, bare = true)
        out += timeOf(m, timePayload(0, 0, true, date, hh))
    }

    // A bare «ظهر» inside «ساعت ۵ ظهر» or «بعد از ظهر» is also collected here, but the longer span
    // starting earlier wins the selection.
    bounded(s, Regex("""ظهر""")).forEach { m ->
        val (date, hh) = aloneFor(ctx, 12, 0, bare = false)
        out += timeOf(m, timePayload(12, 0, false, date, hh))
    }

    return out
}

private fun timeOf(m: MatchResult, payload: TimePayload): Candidate =
    Candidate(QuickKind.TIME, m.range.first, m.range.last + 1, time = payload)

/** NOTE: Persian «شب» = evening/night, NOT Gregorian midnight — so «۸ شب»
 *  is 20:00, while «۱۲ شب» is a midnight idiom (see collectTimes).
 *    شب → 12 = -1 (store 00:00) · >4 = +12 · 1-4 → as written
 *    صبح/بامداد = as written · other marks 1-11 = +12; 12 = noon */
private fun fixedHour(x: Int, mark: String): Int? = when (mark) {
    "شب" -> if (x == 12) -1 else if (x > 4) x + 12 else x
    "صبح", "بامداد" -> x
    else -> if (x == 12) 12 else x + 12
}

private fun instantOf(ctx: ParseContext, date: LocalDate, h: Int, m: Int): Instant =
    instantForLocalTime(date, h, m, ctx.zone)

/** Date + storage hour for a time written on its own (no explicit date).
 *  Midnight forms are stored today at hour 0; a time that already passed
 *  today moves to tomorrow. */
private fun aloneFor(ctx: ParseContext, hr: Int, minute: Int, bare: Boolean): Pair<LocalDate, Int> =
    when {
        bare -> ctx.today to 0
        instantOf(ctx, ctx.today, hr, minute) > ctx.now -> ctx.today to hr
        else -> ctx.today.plusDays(1) to hr
    }

// ── Priority ────────────────────────────────────────────────────────

private fun collectPriorities(s: String): List<Candidate> {
    val out = ArrayList<Candidate>()
    // Negated phrases mark LOW; emphasis words and any run of «!» mark HIGH.
    bounded(s, Regex("""(?:(?:چندان|زیاد|خیلی|واقعا|واقعاً) ?)?مهم ?نیست|کم ?اهمیت|بی ?اهمیت|غیر ?مهم""")).forEach { m ->
        out += prioOf(m, TaskPriority.LOW)
    }
    bounded(
        s,
        Regex("""مهمه|(?:(?:خیلی|زیاد|واقعا|واقعاً|چندان) ?)?مهم(?! ?ترین)|فوری|عاجل|ضروری"""),
    ).forEach { m -> out += prioOf(m, TaskPriority.HIGH) }
    // This is not bounded, so a run of «!» may touch a word, and each run becomes one candidate.
    Regex("""!+""").findAll(s).forEach { m -> out += prioOf(m, TaskPriority.HIGH) }
    return out
}

private fun prioOf(m: MatchResult, p: TaskPriority): Candidate =
    Candidate(QuickKind.PRIORITY, m.range.first, m.range.last + 1, priority = p)

// ── List ────────────────────────────────────────────────────────────

private fun collectLists(s: String, ctx: ParseContext): List<Candidate> {
    val out = ArrayList<Candidate>()
    // Longest names first — «کار شخصی» must beat «کار».
    val pairs = ctx.lists.map { it to normalizePhrase(it.name) }
    // Names that normalize to nothing are dropped, so an empty prefix cannot match after every
    // «#».
    val named = pairs.filter { it.second.isNotEmpty() }
    val byLength = named.sortedByDescending { it.second.length }
    val fallback = pairs.find { it.first.isDefault }

    Regex("""# ?""").findAll(s).forEach { m ->
        val after = m.range.last + 1
        val tail = s.substring(after)
        var hit: Pair<QuickList, String>? = null
        for ((list, norm) in byLength) {
            if (!tail.startsWith(norm)) continue
            if (after + norm.length < s.length && isWordChar(s[after + norm.length])) continue
            hit = list to norm; break
        }
        if (hit == null && fallback != null && tail.startsWith("صندوق")) {
            // 5 is the length of «صندوق». The default list is used only when no named list matched
            // at this «#».
            val end = after + 5
            if (end >= s.length || !isWordChar(s[end])) hit = fallback.first to "صندوق"
        }
        hit ?: return@forEach
        // The span starts at «#», so the hash is part of the list token.
        out += Candidate(QuickKind.LIST, m.range.first, after + hit.second.length, list = hit.first)
    }

    // List names without «#» — only non-default names of two or more
    // characters, first bounded match of each.
    for ((list, norm) in byLength) {
        // Bare names cover only the first bounded occurrence. A «#name» match starts earlier, at
        // the hash, so the bare match inside it is dropped.
        if (list.isDefault || norm.length < 2) continue
        bounded(s, Regex(Regex.escape(norm))).firstOrNull()?.let { m ->
            out += Candidate(QuickKind.LIST, m.range.first, m.range.last + 1, list = list)
        }
    }
    return out
}

// ── Recurrence ──────────────────────────────────────────────────────

private fun collectRecurrences(s: String, ctx: ParseContext, dueDate: LocalDate): List<Candidate> {
    val out = ArrayList<Candidate>()
    // java.time numbers Monday 1 to Sunday 7. Taking it mod 7 gives Sunday 0 and Saturday 6, the
    // same numbering as WEEKDAYS.
    val dueDow = dueDate.dayOfWeek.value % 7   // 0=Sun … 6=Sat
    val dueDay = JalaliCalendar.fromGregorian(dueDate).day

    // «هر روز کاری» shares its start with «هر روز» but is longer, so the working-days form wins.
    bounded(s, Regex("""هر ?روز ?کاری""")).forEach { m ->
        val byDay = (0..6).filter { it !in ctx.weekendDays }
        out += recOf(m, weeklyRecurrence(byDay))
    }
    bounded(s, Regex("""هر ?روز|هر ?صبح|هر ?شب|هر ?عصر|هر ?ظهر|هر ?بامداد""")).forEach { m ->
        out += recOf(m, dailyRecurrence())
    }
    // Intervals outside 2 to 99 give no candidate here.
    bounded(s, Regex("""هر ?(${NUM_ALT}) ?روز""")).forEach { m ->
        numValue(m.groupValues[1])?.takeIf { it in 2..99 }?.let { out += recOf(m, dailyRecurrence(it)) }
    }
    bounded(s, Regex("""هر ?(${NUM_ALT}) ?هفته""")).forEach { m ->
        numValue(m.groupValues[1])?.takeIf { it in 2..99 }
            ?.let { out += recOf(m, weeklyRecurrence(listOf(dueDow), it)) }
    }
    // In «هر هفته شنبه» the lone date candidate is the coming Saturday, so the recurrence repeats
    // on day 6.
    bounded(s, Regex("""هر ?هفته""")).forEach { m ->
        out += recOf(m, weeklyRecurrence(listOf(dueDow)))
    }
    // «هر شنبه و دوشنبه» — further weekdays joined by «و» or a comma,
    // each right after the previous one, looked up within the next 30 characters.
    bounded(s, Regex("""هر ?(${WD_ALT})""")).forEach { m ->
        val byDay = mutableListOf(WEEKDAYS.getValue(m.groupValues[1]))
        // The whole «هر شنبه و دوشنبه» chain becomes one span ending after the last joined
        // weekday, so the later weekday names cannot also become due dates.
        var lastEnd = m.range.last + 1
        val more = Regex("""^ ?(?:و|،|,) ?(${WD_ALT})""")
        while (true) {
            val ahead = s.substring(lastEnd, minOf(s.length, lastEnd + 30))
            val next = more.find(ahead) ?: break
            val matchEnd = lastEnd + next.range.last + 1
            // A joined weekday glued to a following letter or digit ends the chain without being
            // added.
            if (matchEnd < s.length && isWordChar(s[matchEnd])) break
            byDay += WEEKDAYS.getValue(next.groupValues[1])
            lastEnd = matchEnd
        }
        out += recOf(m, weeklyRecurrence(byDay.toList()), end = lastEnd)
    }
    // «هر ماه روز 15» / «هر ۲ ماه» / «هر ماه»
    bounded(
        s,
        Regex("""هر ?ماه ?(?:روز ?)?(${NUM_ALT})(?: ?ام| ?م)?|روز ?(${NUM_ALT})(?: ?ام| ?م)? ?هر ?ماه"""),
    ).forEach { m ->
        val dom = numValue(m.groupValues[1].ifEmpty { m.groupValues[2] })
        if (dom != null && dom in 1..31) out += recOf(m, monthlyRecurrence(dom))
    }
    bounded(s, Regex("""هر ?(${NUM_ALT}) ?ماه""")).forEach { m ->
        numValue(m.groupValues[1])?.takeIf { it in 2..99 }
            ?.let { out += recOf(m, monthlyRecurrence(dueDay, it)) }
    }
    // Plain «هر ماه» loses to the longer «هر ماه روز ۱۵» at the same start. On its own it repeats
    // on the due date's Jalali day.
    bounded(s, Regex("""هر ?ماه""")).forEach { m ->
        out += recOf(m, monthlyRecurrence(dueDay))
    }
    return out
}

private fun recOf(m: MatchResult, recurrence: Recurrence, end: Int = m.range.last + 1): Candidate =
    Candidate(QuickKind.RECURRENCE, m.range.first, end, recurrence = recurrence)

private fun dailyRecurrence(interval: Int = 1) =
    Recurrence(
        RecurrenceKind.DAILY,
        interval,
        emptyList(),
        null,
    )

private fun weeklyRecurrence(byDay: List<Int>, interval: Int = 1) =
    Recurrence(
        RecurrenceKind.WEEKLY,
        interval,
        byDay.toList(),
        null,
    )

private fun monthlyRecurrence(dom: Int, interval: Int = 1) =
    Recurrence(
        RecurrenceKind.MONTHLY_JALALI,
        interval,
        emptyList(),
        dom,
    )

// ── Public entry point ──────────────────────────────────────────────

/** Left-to-right, non-overlapping selection. Sort by (ns asc, ne desc) so longer spans at the same start win; fold in order. */
private fun nonOverlapping(candidates: List<Candidate>): List<Candidate> {
    val sorted = candidates.sortedWith(compareBy<Candidate> { it.ns }.thenByDescending { it.ne })
    val kept = ArrayList<Candidate>()
    var lastEnd = -1
    for (c in sorted) {
        // ne is exclusive, so a candidate starting exactly where the last kept one ended is still
        // kept. For example, spans [0,7) and [7,11) both survive, while [3,5) inside [0,7) is
        // dropped.
        if (c.ns < lastEnd) continue
        kept += c
        lastEnd = c.ne
    }
    return kept
}

/** Parse [input] into non-overlapping tokens ordered by start offset. */
fun parseQuickText(input: String, ctx: ParseContext): List<QuickToken> {
    if (input.isBlank()) return emptyList()
    val norm = normalizeWithMap(input)
    val s = norm.text

    val dateCandidates = collectDates(s, ctx)
    // Recurrences anchor on the only date left once nested ones («فردا» inside «پس فردا») are
    // dropped, otherwise on today.
    val dates = nonOverlapping(dateCandidates)
    val recDueDate =
        if (dates.size == 1) dates.first().dueDate!!
        else ctx.today

    val candidates = dateCandidates +
        collectTimes(s, ctx) +
        collectPriorities(s) +
        collectLists(s, ctx) +
        collectRecurrences(s, ctx, recDueDate)

    return nonOverlapping(candidates).map { c ->
        val origStart = norm.starts[c.ns]
        // ne is exclusive, so ne - 1 is the last normalized character. Its mapped end serves as
        // the exclusive end for the substring below.
        val origEnd = norm.ends[c.ne - 1]
        QuickToken(
            "${c.kind.name.lowercase()}:$origStart:$origEnd",
            c.kind,
            origStart,
            origEnd,
            input.substring(origStart, origEnd),
            c.dueDate,
            c.time,
            c.priority,
            c.list,
            c.recurrence,
        )
    }
}
