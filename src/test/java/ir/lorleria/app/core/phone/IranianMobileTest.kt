/*
 * Every spelling of one mobile number, whatever its digits, separators or prefix, must normalize
 * to the same +98 form, while landline, short, foreign and empty input must give null.
 */
package ir.lorleria.app.core.phone

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class IranianMobileTest {
    @Test
    fun `mobile numbers normalize to E164 and display locally`() {
        for (input in listOf("۰۹۱۲ ۳۴۵ ۶۷۸۹", "+98 912-345-6789", "00989123456789", "9123456789", "٠٩١٢٣٤٥٦٧٨٩")) {
            assertEquals(input, "+989123456789", IranianMobile.normalize(input))
        }
        // Display wraps the local form in the Unicode left-to-right isolate and pop marks, so the
        // digit groups keep their order inside Persian text.
        assertEquals("\u20660912 345 6789\u2069", IranianMobile.formatDisplay("+989123456789"))
    }

    @Test
    fun `other numbers are refused and shown as typed`() {
        for (input in listOf("02112345678", "0912345678", "+18005550100", "")) assertNull(input, IranianMobile.normalize(input))
        assertEquals("0912", IranianMobile.formatDisplay("0912"))
    }

    @Test
    fun `sms codes are found in Persian text`() {
        assertEquals("123456", extractOtpCode("کد ورود ۱۲۳۴۵۶ است. ۹۸۷۶"))
        assertEquals("4321", extractOtpCode("code 4321"))
        assertNull(extractOtpCode("بدون کد"))
        assertNull(extractOtpCode(null))
        assertEquals("1234", normalizeOtpCode("۱۲-۳۴"))
    }
}
