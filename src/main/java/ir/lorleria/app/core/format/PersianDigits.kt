package ir.lorleria.app.core.format

import kotlin.math.abs
import kotlin.math.round

/**
 * Renders numbers with Persian digits.
 */
object PersianDigits {
    /** U+200E, written in front of the minus sign. */
    private const val LEFT_TO_RIGHT_MARK = '\u200E'

    /** U+06F0, the Persian digit zero. */
    private const val PERSIAN_ZERO = '\u06F0'

    /** U+066C, the Persian thousands separator. */
    private const val GROUP = '\u066C'

    /** U+2212, the math minus. */
    private const val MINUS = '\u2212'

    /** Maps every ASCII digit of [text] to its Persian counterpart, leaving the rest untouched. */
    fun digits(text: String): String = buildString(text.length) {
        for (char in text) {
            // Persian digits are contiguous from U+06F0, so shifting by the distance from '0' maps
            // '7' to U+06F7.
            append(if (char in '0'..'9') char + (PERSIAN_ZERO - '0') else char)
        }
    }

    fun digits(value: Int): String = digits(value.toString())

    /**
     * Persian digits with thousands grouping and the math minus: `−۱٬۲۳۵٬۰۰۰`.
     */
    fun number(value: Long): String {
        // Reversing makes groups of three start from the units: 1234567 becomes 1,234,567.
        val grouped =
            abs(value)
                .toString()
                .reversed()
                .chunked(3)
                .joinToString(separator = ",")
                .reversed()
        // The mark keeps the minus on the left of the digits inside right-to-left text.
        val sign = if (value < 0) "$LEFT_TO_RIGHT_MARK$MINUS" else ""
        return sign + digits(grouped).replace(',', GROUP)
    }

    /**
     * Persian digits rounded to one decimal place, with `.` shown as the Persian
     * decimal separator (`۴٫۷`); a zero fraction is left out. No grouping.
     */
    fun decimal(value: Double): String {
        // Rounds to tenths: 4.66 gives 47, shown ۴٫۷; 3.04 gives 30, shown ۳.
        val tenths = round(value * 10.0).toLong()
        // The sign goes in front once, so -4.66 shows -۴٫۷ and -0.5 keeps its minus.
        val whole = abs(tenths) / 10
        val fraction = abs(tenths) % 10
        val sign = if (tenths < 0) "-" else ""
        return digits(sign + if (fraction == 0L) whole.toString() else "$whole.$fraction").replace('.', '\u066B')
    }
}
