/*
 * Renders the settings screen from MeViewModel's state and sends every change back to it, either
 * directly or through three action objects built once per view model. Until the settings arrive,
 * only the header and a loading line show. The time zone search text and the picker's open flag
 * live in saveable state, so they survive recreation. The reminder time picker dialog sits outside
 * the scrolling column and is drawn only while that flag is set.
 */
package ir.lorleria.app.ui.screens.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.domain.model.ThemePreference
import ir.lorleria.app.domain.model.WEEK_ORDER
import ir.lorleria.app.ui.components.DayStripPicker
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.components.LorleriaSectionHeader
import ir.lorleria.app.ui.components.LorleriaSegmented
import ir.lorleria.app.ui.components.LorleriaTextField
import ir.lorleria.app.ui.components.LorleriaTimePickerDialog
import ir.lorleria.app.ui.screens.me.MeSetTimezoneAction
import ir.lorleria.app.ui.screens.me.MeSetWeekStartAction
import ir.lorleria.app.ui.screens.me.MeToggleWeekendDayAction
import ir.lorleria.app.ui.screens.me.MeViewModel
import ir.lorleria.app.ui.theme.Spacing
import java.time.ZoneId

/** A back arrow and the screen title. */
@Composable
fun SettingsHeader(title: String, onBack: () -> Unit, modifier: Modifier = Modifier) {
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack, content = `ComposableSingletons$SettingsScreenKt`.`lambda$-361732491`)
        // The heading semantics let accessibility services announce the title as a heading.
        Text(title, style = MaterialTheme.typography.headlineSmall, color = MaterialTheme.colorScheme.onSurface, modifier = Modifier.semantics { heading() })
    }
}

/** Theme, time zone, week start, weekend days and the default reminder time. */
@Composable
fun SettingsScreen(onBack: () -> Unit, viewModel: MeViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val settings = state.settings
    // Because this is rememberSaveable, a half-typed search survives rotation; it is cleared only
    // when a zone is tapped.
    var query by rememberSaveable { mutableStateOf("") }
    var picking by rememberSaveable { mutableStateOf(false) }
    // Keyed on the view model, each action object is created once and stays the same instance
    // across recompositions. A different view model gets new actions.
    val setTimezone = remember(viewModel) { MeSetTimezoneAction(viewModel) }
    val setWeekStart = remember(viewModel) { MeSetWeekStartAction(viewModel) }
    val toggleWeekend = remember(viewModel) { MeToggleWeekendDayAction(viewModel) }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.s4),
        verticalArrangement = Arrangement.spacedBy(Spacing.s3),
    ) {
        SettingsHeader(stringResource(R.string.settings_title), onBack)
        // With no settings yet, return@Column ends only the column's content. The picker block
        // after the column still runs, and it reads state.defaultReminderTime rather than
        // settings.
        if (settings == null) {
            Text(stringResource(R.string.settings_loading), color = MaterialTheme.colorScheme.onSurfaceVariant)
            return@Column
        }
        LorleriaSectionHeader(stringResource(R.string.settings_theme_group))
        // The index goes both ways, through ordinal when showing and entries[it] when tapping. The
        // three labels must therefore stay in ThemePreference's declaration order, or a tap would
        // save a different theme than the one it shows.
        LorleriaSegmented(
            options = listOf(stringResource(R.string.theme_system), stringResource(R.string.theme_light), stringResource(R.string.theme_dark)),
            selectedIndex = settings.theme.ordinal,
            onSelect = { viewModel.setTheme(ThemePreference.entries[it]) },
        )
        Text(stringResource(R.string.settings_theme_hint), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)

        LorleriaSectionHeader(stringResource(R.string.settings_region_group))
        // The stored zone id is passed as the format argument of the selected-zone text.
        Text(stringResource(R.string.settings_timezone_selected, settings.timezone), style = MaterialTheme.typography.bodyMedium)
        Row(verticalAlignment = Alignment.CenterVertically) {
            `ComposableSingletons$SettingsScreenKt`.`lambda$1043859220`()
            LorleriaTextField(query, { query = it }, stringResource(R.string.me_timezone_search), Modifier.weight(1f))
        }
        // Matches show once something is typed; the full list is several hundred zones long.
        if (query.isNotBlank()) {
            // Matching is a case-insensitive substring test on the trimmed query, and the results
            // are sorted alphabetically. For example, " tehran " matches "Asia/Tehran". Tapping a
            // row saves that zone and empties the query, which hides the list again. The current
            // zone is shown in the primary color.
            ZoneId.getAvailableZoneIds().filter { it.contains(query.trim(), ignoreCase = true) }.sorted().forEach { zone ->
                Text(
                    zone,
                    modifier = Modifier.fillMaxWidth().clickable { setTimezone(zone); query = "" }.padding(Spacing.s2),
                    color = if (zone == settings.timezone) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                )
            }
        }

        LorleriaSectionHeader(stringResource(R.string.settings_week_group))
        Text(stringResource(R.string.me_week_start), style = MaterialTheme.typography.titleSmall)
        // The shown index is WEEK_ORDER.indexOf(weekStartsOn), and tapping index i saves
        // WEEK_ORDER[i]. The weekday label array must list the days in WEEK_ORDER's order. A
        // weekStartsOn value that is not in WEEK_ORDER gives index -1.
        LorleriaSegmented(
            options = stringArrayResource(R.array.jalali_weekday_short).toList(),
            selectedIndex = WEEK_ORDER.indexOf(settings.weekStartsOn),
            onSelect = { setWeekStart(WEEK_ORDER[it]) },
        )
        Text(stringResource(R.string.me_weekend), style = MaterialTheme.typography.titleSmall)
        // Each tapped day goes to the toggle action, and the strip shows the current weekendDays
        // set as selected.
        DayStripPicker(selected = settings.weekendDays, onDay = toggleWeekend)
        Text(stringResource(R.string.settings_weekend_hint), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)

        LorleriaSectionHeader(stringResource(R.string.settings_reminder_group))
        Text(stringResource(R.string.settings_default_time), style = MaterialTheme.typography.titleSmall)
        // The time is zero-padded to two digits per field before PersianDigits.digits runs. For
        // example, 7:05 becomes "07:05".
        val time = state.defaultReminderTime
        LorleriaButton(
            stringResource(R.string.reminder_default_time_value, PersianDigits.digits("%02d:%02d".format(time.hour, time.minute))),
            { picking = true },
            style = LorleriaButtonStyle.Secondary,
        )
    }
    // Both picking and dismissing clear the flag; only picking also saves the new default time.
    // The dialog opens at the currently stored time.
    if (picking) {
        LorleriaTimePickerDialog(
            initial = state.defaultReminderTime,
            onPick = {
                viewModel.setDefaultReminderTime(it)
                picking = false
            },
            onDismiss = { picking = false },
            titleRes = R.string.settings_default_time,
        )
    }
}
