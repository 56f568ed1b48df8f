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
