/*
 * Forwards reminder-open intents to the opener, both at first launch and on each later intent. The
 * content observes the saved settings to pick light or dark, and provides a callback that plays
 * the completion sound to everything below it.
 */
package ir.lorleria.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dagger.hilt.android.AndroidEntryPoint
import ir.lorleria.app.core.sound.CompletionPlayer
import ir.lorleria.app.data.repository.SettingsRepository
import ir.lorleria.app.domain.model.ThemePreference
import ir.lorleria.app.notifications.ReminderIntents
import ir.lorleria.app.notifications.ReminderTaskOpener
import ir.lorleria.app.ui.LocalCompletionTick
import ir.lorleria.app.ui.theme.LorleriaTheme
import javax.inject.Inject

/**
 * The one activity. It shows the root composable in the theme the user chose, plays the completion
 * sound through [LocalCompletionTick], and hands a tapped reminder's task to [opener].
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    @Inject lateinit var opener: ReminderTaskOpener

    @Inject lateinit var completionTicks: CompletionPlayer

    @Inject lateinit var settings: SettingsRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, ahead of any content being set.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // A recreated activity has already handed on its intent.
        if (savedInstanceState == null) openReminder(intent)
        setContent {
            // remember keeps one settings flow across recompositions; the initial null means the
            // system theme applies until the first settings value arrives.
            val userSettings by remember { settings.observe() }.collectAsStateWithLifecycle(null)
            // Any value other than LIGHT or DARK, including null, follows the system setting.
            val dark = when (userSettings?.theme) {
                ThemePreference.LIGHT -> false
                ThemePreference.DARK -> true
                else -> isSystemInDarkTheme()
            }
            LorleriaTheme(darkTheme = dark) {
                CompositionLocalProvider(
                    LocalCompletionTick provides { completionTicks.play() },
                    content = `ComposableSingletons$MainActivityKt`.`lambda$1327343182`,
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A newly delivered intent is always fresh, so there is no saved-state check here.
        openReminder(intent)
    }

    private fun openReminder(intent: Intent) {
        // Other actions are ignored, and so is an open intent that carries no task id.
        if (intent.action != ReminderIntents.ACTION_OPEN) return
        intent.getStringExtra(ReminderIntents.EXTRA_OPEN_TASK_ID)?.let(opener::request)
    }
}
