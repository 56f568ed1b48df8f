/*
 * Defines the app's palette as named Compose colors, grouped by hue: turquoise, lapis, saffron,
 * pomegranate, milk and sand, plus a dark set of neutrals. It also defines a holder for the roles
 * Material's scheme has no slot for, with one instance for light and one for dark. Both instances
 * take their values from the constants above. The dark instance also tints saffron, turquoise and
 * its own info blue at 14% alpha for the soft tones.
 */
package ir.lorleria.app.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

// Firouzeh (turquoise): primary.
val Firouzeh50 = Color(0xFFE3F6F4)
val Firouzeh200 = Color(0xFF9FDDD6)
val Firouzeh400 = Color(0xFF3FB8AC)
val Firouzeh600 = Color(0xFF11786F)
val Firouzeh800 = Color(0xFF0B5A53)
val Firouzeh900 = Color(0xFF053B37)

// Lajevard (lapis): text and secondary.
val Lajevard500 = Color(0xFF4A5A86)
val Lajevard700 = Color(0xFF26386E)
val Lajevard900 = Color(0xFF14213D)

// Zaferan (saffron): tertiary and accent.
val Zaferan50 = Color(0xFFFFF4DC)
val Zaferan300 = Color(0xFFFFD27A)
val Zaferan500 = Color(0xFFF2A900)
val Zaferan700 = Color(0xFF8A5A00)

// Anar (pomegranate): error.
val Anar50 = Color(0xFFFDE8EA)
val Anar400 = Color(0xFFF27A88)
val Anar500 = Color(0xFFE0455A)
val Anar600 = Color(0xFFC62D42)
val Anar700 = Color(0xFF8E1B2C)

// Shir (milk) and sand: page, surfaces, outlines.
val Shir50 = Color(0xFFFAF7F2)
val Shir100 = Color(0xFFF3EEE6)
val Sand200 = Color(0xFFEAE2D4)
val Sand300 = Color(0xFFDCD2C0)
val Sand400 = Color(0xFFB9AD98)

/**
 * Dark-theme neutrals with no hue family: page, surfaces, a sunken tone, two text tones and two
 * border strengths.
 */
val DarkPage = Color(0xFF0F1420)
val DarkSurface = Color(0xFF171D2B)
val DarkSurfaceAlt = Color(0xFF1F2636)
val DarkSunken = Color(0xFF0A0E17)
val DarkText = Color(0xFFE9EDF5)
val DarkTextSecondary = Color(0xFFA3ADC2)
val DarkBorderStrong = Color(0xFF4A5468)
val DarkBorderSubtle = Color(0xFF2C3446)

/** Colors beyond the Material scheme: the saffron accent and the success and info tones. */
@Immutable
data class LorleriaExtendedColors(
    val accent: Color,
    val accentSoft: Color,
    val accentText: Color,
    val success: Color,
    val successSoft: Color,
    val successText: Color,
    val info: Color,
    val infoSoft: Color,
)

/**
 * Light roles pair a mid tone with its pale 50 shade for the soft fill and a deep shade for text
 * on that fill.
 */
internal val LightExtendedColors =
    LorleriaExtendedColors(
        accent = Zaferan500,
        accentSoft = Zaferan50,
        accentText = Zaferan700,
        success = Firouzeh600,
        successSoft = Firouzeh50,
        successText = Firouzeh800,
        info = Lajevard500,
        infoSoft = Color(0xFFE6EAF5),
    )

/**
 * Dark roles keep the same saffron accent, but build soft fills as translucent tints, so they take
 * on the dark surface beneath them.
 */
internal val DarkExtendedColors =
    LorleriaExtendedColors(
        accent = Zaferan500,
        accentSoft = Zaferan500.copy(alpha = 0.14f),
        accentText = Zaferan300,
        success = Firouzeh400,
        successSoft = Firouzeh400.copy(alpha = 0.14f),
        successText = Firouzeh200,
        info = Color(0xFF8FA6E0),
        infoSoft = Color(0xFF8FA6E0).copy(alpha = 0.14f),
    )
