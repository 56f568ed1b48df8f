package ir.lorleria.app.core.phone

/**
 * A standalone six-digit run wins; otherwise the first 4–10 digit run is returned.
 */
private val SIX_DIGITS = Regex("(?<!\\d)\\d{6}(?!\\d)")
private val DIGITS = Regex("\\d{4,10}")

fun normalizeOtpCode(value: String): String =
    IranianMobile.latinDigits(value).filter { it.isDigit() }

fun extractOtpCode(sms: String?): String? {
    if (sms.isNullOrBlank()) return null
    val normalized = IranianMobile.latinDigits(sms)
    SIX_DIGITS.find(normalized)?.value?.let { return it }
    DIGITS.find(normalized)?.value?.let { return it }
    return null
}

/** Iranian mobile numbers: `09xx xxx xxxx` locally, `+989xxxxxxxxx` (E.164) when stored or sent. */
object IranianMobile {
    /** The national number (9 and nine digits) after an optional `+98`, `0098`, `98` or `0` prefix. */
    private val MOBILE = Regex("(?:\\+98|0098|98|0)?(9\\d{9})")
    private val SEPARATORS = Regex("[\\s\\-()]")

    /** U+2066 and U+2069 keep the digit groups in order inside right-to-left text. */
    private const val LEFT_TO_RIGHT_ISOLATE = '\u2066'
    private const val POP_DIRECTIONAL_ISOLATE = '\u2069'

    /** Persian and Arabic-Indic digits become ASCII ones; everything else is kept. */
    fun latinDigits(text: String): String = buildString(text.length) {
        for (char in text) {
            append(
                when (char) {
                    in '\u06F0'..'\u06F9' -> '0' + (char - '\u06F0')
                    in '\u0660'..'\u0669' -> '0' + (char - '\u0660')
                    else -> char
                },
            )
        }
    }

    /** The number in E.164 form, or null when [input] is not an Iranian mobile number. */
    fun normalize(input: String): String? =
        MOBILE.matchEntire(latinDigits(input).replace(SEPARATORS, ""))?.let { "+98" + it.groupValues[1] }

    /** The local form `0912 345 6789`, or [phone] unchanged when it is not a mobile number. */
    fun formatDisplay(phone: String): String {
        val national = normalize(phone)?.removePrefix("+98") ?: return phone
        return "${LEFT_TO_RIGHT_ISOLATE}0${national.take(3)} ${national.substring(3, 6)} ${national.substring(6)}$POP_DIRECTIONAL_ISOLATE"
    }
}
