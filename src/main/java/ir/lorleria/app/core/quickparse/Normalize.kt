/*
 * Normalizes Persian and Arabic text for matching: drops diacritics, zero-width joiners and
 * tatweel, collapses and trims whitespace, lowercases, and maps Arabic yeh and kaf to Persian
 * letters and both Eastern digit sets to ASCII. normalizeWithMap does the same per code point
 * while recording each output unit's original [start, end), which originalRange reads to map a
 * normalized span back onto the input.
 */
package ir.lorleria.app.core.quickparse

private val DIACRITICS = Regex("[\\u064B-\\u065F\\u0670\\u06D6-\\u06ED]")
private val INVISIBLE = Regex("[\\u200C\\u200D\\u0640]")
private val WHITESPACE = Regex("\\s")

private val LETTER_MAP =
    mapOf(
        "ي" to "ی",
        "ك" to "ک",
        "ى" to "ی",
    )

/**
 * The index in each string is the digit value, so '۳' maps to "3".
 */
private val DIGIT_MAP =
    buildMap {
        "٠١٢٣٤٥٦٧٨٩".forEachIndexed { i, ch -> put(ch.toString(), i.toString()) }
        "۰۱۲۳۴۵۶۷۸۹".forEachIndexed { i, ch -> put(ch.toString(), i.toString()) }
    }

private fun mapChar(ch: String): String =
    LETTER_MAP[ch] ?: DIGIT_MAP[ch] ?: ch

/** Strip diacritics + invisible chars, collapse whitespace, trim, lowercase,
 * then canonicalise letters/digits. */
fun normalizePhrase(value: String): String {
    val stripped = value
        .replace(DIACRITICS, "")
        .replace(INVISIBLE, "")
        .replace(Regex("\\s+"), " ")
        .trim()
        .lowercase()

    val sb = StringBuilder()
    for (cp in codePoints(stripped)) {
        sb.append(mapChar(cp))
    }
    return sb.toString()
}

/** Whitespace-collapsing, index-tracking normalization. */
fun normalizeWithMap(value: String): MappedText {
    val out = StringBuilder()
    // starts and ends stay parallel to out with one entry per UTF-16 unit, so an output of two
    // units repeats the same original range.
    val starts = ArrayList<Int>(value.length)
    val ends = ArrayList<Int>(value.length)
    var pendingSpaceStart = -1
    var pendingSpaceEnd = -1

    fun emit(text: String, start: Int, end: Int) {
        for (i in text.indices) {
            starts.add(start)
            ends.add(end)
        }
        out.append(text)
    }

    for (point in codePointsWithIndex(value)) {
        val cp = point.text
        val start = point.start
        val end = start + cp.length
        if (cp.matches(DIACRITICS) || cp.matches(INVISIBLE)) continue
        if (cp.matches(WHITESPACE)) {
            // Leading whitespace is dropped because out is still empty, and only the first
            // character of a run is recorded, so in "a \tb" the emitted space maps to [1, 2).
            if (out.isNotEmpty() && pendingSpaceStart < 0) {
                pendingSpaceStart = start
                pendingSpaceEnd = end
            }
            continue
        }
        // A pending space is flushed only before a kept character, so trailing whitespace never
        // reaches the output.
        if (pendingSpaceStart >= 0) {
            emit(" ", pendingSpaceStart, pendingSpaceEnd)
            pendingSpaceStart = -1
            pendingSpaceEnd = -1
        }
        val mapped = mapChar(cp).lowercase()
        emit(mapped, start, end)
    }

    return MappedText(out.toString(), starts.toIntArray(), ends.toIntArray())
}

/** Original indices [start, end) covered by the normalized span [normStart, normEnd). */
fun originalRange(mapped: MappedText, normStart: Int, normEnd: Int): IntRange =
    mapped.starts[normStart] until mapped.ends[normEnd - 1]

private fun codePointsWithIndex(s: String): List<CodePoint> {
    val out = ArrayList<CodePoint>(s.length)
    var i = 0
    while (i < s.length) {
        val cpInt = s.codePointAt(i)
        // codePointAt yields a surrogate value only when the unit is unpaired, since a valid pair
        // gives a value above 0xFFFF.
        val text = if (cpInt in 0xD800..0xDFFF) {
            // unpaired surrogate — keep one UTF-16 unit
            s.substring(i, i + 1)
        } else {
            String(Character.toChars(cpInt))
        }
        out.add(CodePoint(text, i))
        i += text.length
    }
    return out
}

private fun codePoints(s: String): List<String> = codePointsWithIndex(s).map { it.text }

private data class CodePoint(val text: String, val start: Int)
