package ir.lorleria.app.ui.theme

import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/** Whether UI motion is enabled; `true` unless a provider says otherwise. */
val LocalMotionEnabled = compositionLocalOf { true }

/**
 * Reads the system "Animator duration scale" setting; motion counts as
 * enabled while the scale is above zero.
 */
@Composable
fun rememberSystemMotionEnabled(): Boolean {
    val contentResolver = LocalContext.current.contentResolver
    // Keyed only on the content resolver, so a change to the system setting while this stays
    // composed is not re-read.
    return remember(contentResolver) {
        // The default of 1f keeps motion enabled when the setting is absent.
        Settings.Global.getFloat(
            contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f,
        ) > 0f
    }
}
