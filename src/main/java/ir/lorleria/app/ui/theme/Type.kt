/*
 * Sets every style of the Material type scale in the bundled Yekan Bakh fonts. The font family
 * maps four weights to four font resources. A private helper swaps only the family into each
 * default style.
 */
package ir.lorleria.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import ir.lorleria.app.R

/** Yekan Bakh FaNum: its digits are Persian. */
private val YekanBakh =
    FontFamily(
        Font(R.font.yekan_bakh_fanum_regular, FontWeight.Normal),
        Font(R.font.yekan_bakh_fanum_semibold, FontWeight.SemiBold),
        Font(R.font.yekan_bakh_fanum_bold, FontWeight.Bold),
        Font(R.font.yekan_bakh_fanum_black, FontWeight.Black),
    )

/**
 * copy keeps the style's size, line height, spacing and weight, so weight then picks among the
 * family's four fonts.
 */
private fun TextStyle.yekan() = copy(fontFamily = YekanBakh)

/** The Material type scale set in [YekanBakh]. */
val LorleriaTypography =
    Typography().run {
        // run exposes a default Typography's styles by name, so each slot below is that default
        // with only the font changed.
        Typography(
            displayLarge = displayLarge.yekan(),
            displayMedium = displayMedium.yekan(),
            displaySmall = displaySmall.yekan(),
            headlineLarge = headlineLarge.yekan(),
            headlineMedium = headlineMedium.yekan(),
            headlineSmall = headlineSmall.yekan(),
            titleLarge = titleLarge.yekan(),
            titleMedium = titleMedium.yekan(),
            titleSmall = titleSmall.yekan(),
            bodyLarge = bodyLarge.yekan(),
            bodyMedium = bodyMedium.yekan(),
            bodySmall = bodySmall.yekan(),
            labelLarge = labelLarge.yekan(),
            labelMedium = labelMedium.yekan(),
            labelSmall = labelSmall.yekan(),
        )
    }
