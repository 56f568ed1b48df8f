/*
 * Shows the reminders settings page: state from the Hilt-provided MeViewModel feeds the
 * reminder-time picker, and each new pick goes back through setDefaultReminderTime, so the screen
 * itself holds no state.
 */
package ir.lorleria.app.ui.screens.reminders

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.lorleria.app.R
import ir.lorleria.app.ui.reminders.ReminderGuideSheet
import ir.lorleria.app.ui.screens.me.MeViewModel
import ir.lorleria.app.ui.screens.settings.SettingsHeader
import ir.lorleria.app.ui.theme.Spacing

/**
 * Reminders screen: a header with back navigation above the
 * default-reminder-time picker.
 */
@Composable
fun RemindersScreen(onBack: () -> Unit, viewModel: MeViewModel = hiltViewModel()) {
    // Collection pauses whenever the lifecycle drops below started, so the screen reads fresh
    // state only while it is visible.
    val state by viewModel.state.collectAsStateWithLifecycle()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(Spacing.s4),
    ) {
        SettingsHeader(stringResource(R.string.me_reminders), onBack)
        // Dismissing the sheet calls onBack, so it leaves the screen the same way as the header's
        // back control.
        ReminderGuideSheet(
            defaultTime = state.defaultReminderTime,
            onDefaultTime = viewModel::setDefaultReminderTime,
            onDismiss = onBack,
            modifier = Modifier
                .padding(top = Spacing.s3),
        )
    }
}
