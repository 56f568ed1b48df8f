/*
 * Picks between two fixed Material color schemes and two extended color sets from one dark-mode
 * flag, and supplies them to the rest of the UI. LorleriaTheme wraps its content in composition
 * locals for layout direction, extended colors and the motion flag, then in MaterialTheme with the
 * chosen scheme, LorleriaShapes and LorleriaTypography. The lorleriaColors extension reads the
 * extended colors back from that local, so callers get the dark set only inside a dark
 * LorleriaTheme and the light set anywhere else.
 */
package ir.lorleria.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/**
 * Every container and surface role is set explicitly here; any color role not named keeps the
 * value that lightColorScheme gives it by default.
 */
internal val LightColorScheme =
    lightColorScheme(
        primary = Firouzeh600,
        onPrimary = Color.White,
        primaryContainer = Firouzeh50,
        onPrimaryContainer = Firouzeh800,
        inversePrimary = Firouzeh400,
        secondary = Lajevard700,
        onSecondary = Color.White,
        secondaryContainer = Sand200,
        onSecondaryContainer = Lajevard900,
        tertiary = Zaferan500,
        onTertiary = Lajevard900,
        tertiaryContainer = Zaferan50,
        onTertiaryContainer = Zaferan700,
        background = Shir50,
        onBackground = Lajevard900,
        surface = Color.White,
        onSurface = Lajevard900,
        surfaceVariant = Shir100,
        onSurfaceVariant = Lajevard500,
        inverseSurface = Lajevard900,
        inverseOnSurface = Shir50,
        error = Anar600,
        onError = Color.White,
        errorContainer = Anar50,
        onErrorContainer = Anar700,
        outline = Sand400,
        outlineVariant = Sand300,
        scrim = Lajevard900,
        surfaceContainer = Shir100,
        surfaceContainerHigh = Sand200,
        surfaceContainerHighest = Sand300,
        surfaceContainerLow = Color.White,
        surfaceContainerLowest = Color.White,
    )

/**
 * The primary, tertiary and error containers are translucent copies of their base colors (alpha
 * 0.14 or 0.16), so the color actually seen depends on the surface drawn beneath them.
 */
internal val DarkColorScheme =
    darkColorScheme(
        primary = Firouzeh400,
        onPrimary = Firouzeh900,
        // Translucent selected-state wash.
        primaryContainer = Firouzeh400.copy(alpha = 0.14f),
        onPrimaryContainer = Firouzeh200,
        inversePrimary = Firouzeh600,
        secondary = DarkTextSecondary,
        onSecondary = DarkPage,
        secondaryContainer = DarkSurfaceAlt,
        onSecondaryContainer = DarkText,
        tertiary = Zaferan500,
        onTertiary = Lajevard900,
        tertiaryContainer = Zaferan500.copy(alpha = 0.14f),
        onTertiaryContainer = Zaferan300,
        background = DarkPage,
        onBackground = DarkText,
        surface = DarkSurface,
        onSurface = DarkText,
        surfaceVariant = DarkSurfaceAlt,
        onSurfaceVariant = DarkTextSecondary,
        inverseSurface = DarkText,
        inverseOnSurface = DarkPage,
        error = Anar400,
        onError = DarkPage,
        errorContainer = Anar500.copy(alpha = 0.16f),
        onErrorContainer = Color(0xFFFFA3AF),
        outline = DarkBorderStrong,
        outlineVariant = DarkBorderSubtle,
        scrim = Color.Black,
        surfaceContainer = DarkSurfaceAlt,
        surfaceContainerHigh = DarkSurfaceAlt,
        surfaceContainerHighest = DarkBorderSubtle,
        surfaceContainerLow = DarkSurface,
        surfaceContainerLowest = DarkSunken,
    )

/**
 * Defaults to the light set, so reads outside LorleriaTheme still get colors. A static local
 * invalidates the whole subtree when the provided value changes.
 */
internal val LocalLorleriaColors = staticCompositionLocalOf { LightExtendedColors }

/**
 * App-wide theme.
 *
 * Always lays out right-to-left ([LayoutDirection.Rtl]) and provides the
 * extended Lorleria colors and [LocalMotionEnabled] to everything below it.
 */
@Composable
fun LorleriaTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    motionEnabled: Boolean = rememberSystemMotionEnabled(),
    content: @Composable () -> Unit,
) {
    // The same darkTheme flag chooses both the Material scheme and the extended set, which keeps
    // the two in the same mode; if one of these lines changes, the other must change with it.
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme
    val extendedColors = if (darkTheme) DarkExtendedColors else LightExtendedColors

    // Layout direction is forced to Rtl whatever the device locale is. These locals are provided
    // outside MaterialTheme, so both MaterialTheme and the content can read them.
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Rtl,
        LocalLorleriaColors provides extendedColors,
        LocalMotionEnabled provides motionEnabled,
    ) {
        // The content lambda is passed straight through, so it composes with the Material values
        // and the locals provided above both in scope.
        MaterialTheme(
            colorScheme = colorScheme,
            shapes = LorleriaShapes,
            typography = LorleriaTypography,
            content = content,
        )
    }
}

/**
 * Extended Lorleria colors for the current theme, read as
 * `MaterialTheme.lorleriaColors` next to `MaterialTheme.colorScheme`.
 */
val MaterialTheme.lorleriaColors: LorleriaExtendedColors
    /**
     * ReadOnlyComposable suits this getter because it only reads a composition local and emits
     * nothing, so it can be called from other composables at little cost.
     */
    @Composable
    @ReadOnlyComposable
    get() = LocalLorleriaColors.current
