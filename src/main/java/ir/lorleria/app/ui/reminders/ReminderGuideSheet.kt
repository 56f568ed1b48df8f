/*
 * Renders a scrollable guide that shows whether the app may post notifications, schedule exact
 * alarms and run without battery restrictions, and lets the user change the default reminder time.
 * The three permission flags are read from SystemSettings when the sheet is first composed and
 * again on every lifecycle resume. Each flag feeds a GuideCard that shows a status chip and, while
 * the setting is off, a button that opens the matching system screen. GuideSummary combines the
 * flags into a single ready or not-ready banner. The default time is shown as a button that opens
 * a time picker; the chosen value goes back through onDefaultTime, so the caller owns and persists
 * it.
 */
package ir.lorleria.app.ui.reminders

import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.components.LorleriaTimePickerDialog
import ir.lorleria.app.ui.theme.Spacing
import java.time.LocalTime

/**
 * In-sheet reminder settings guide: why each setting matters, buttons to open the matching
 * system screen, manufacturer notes, and the default reminder clock time.
 * Re-reads live [SystemSettings] state on resume and offers the default-time picker so the user
 * can adjust it right where notifications are configured.
 *
 * @param onDismiss Closes the guide.
 * @param defaultTime Effective default reminder clock time.
 * @param onDefaultTime Persists a new default reminder clock time.
 */
@Composable
fun ReminderGuideSheet(
    defaultTime: LocalTime,
    onDefaultTime: (LocalTime) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The context serves both the permission reads and every open-settings action below.
    val context = LocalContext.current
    // These three flags are plain remember state, so they are not saved across configuration
    // changes and are read again from SystemSettings when the sheet is recreated.
    var notifications by remember { mutableStateOf(SystemSettings.notificationsAllowed(context)) }
    var exact by remember { mutableStateOf(SystemSettings.exactAlarmsAllowed(context)) }
    var battery by remember { mutableStateOf(SystemSettings.batteryUnrestricted(context)) }
    // rememberSaveable keeps the picker open across rotation or process recreation, unlike the
    // permission flags, which are recomputed anyway.
    var pickerOpen by rememberSaveable { mutableStateOf(false) }
    // Runs on every ON_RESUME, so after the user returns from a system settings screen the cards
    // and summary recompose with the new values. The Unit key means the effect is never restarted
    // because of a parameter change. The empty onPauseOrDispose block is the required terminal
    // call of the LifecycleResumeEffect scope.
    LifecycleResumeEffect(Unit) {
        notifications = SystemSettings.notificationsAllowed(context)
        exact = SystemSettings.exactAlarmsAllowed(context)
        battery = SystemSettings.batteryUnrestricted(context)
        onPauseOrDispose {}
    }

    // The dialog starts at the current defaultTime. A pick passes the time to onDefaultTime before
    // it closes the picker, while a dismiss only closes it and persists nothing.
    if (pickerOpen) {
        LorleriaTimePickerDialog(
            initial = defaultTime,
            onPick = {
                onDefaultTime(it)
                pickerOpen = false
            },
            onDismiss = { pickerOpen = false },
            titleRes = R.string.reminder_custom_time_title,
        )
    }

    // The exact-alarm flag counts only from API 31 (S) onward. Below that it is treated as
    // satisfied. Example: on API 30 with notifications and battery both true, allOk is true even
    // if exact is false. On API 33 the same case with exact false gives false.
    val allOk = notifications && battery && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || exact)

    Column(
        modifier = modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(Spacing.s4),
    ) {
        // The summary sits above the cards and uses the same combined flag, so the banner and the
        // cards always agree.
        GuideSummary(allOk)

        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.s2),
        ) {
            // The notifications card is shown on every API level, and its action opens the
            // notification settings screen.
            GuideCard(
                icon = Icons.Filled.Notifications,
                title = stringResource(R.string.reminder_guide_notifications),
                status =
                    stringResource(
                        if (notifications) R.string.reminder_guide_notifications_on else R.string.reminder_guide_notifications_off,
                    ),
                ok = notifications,
                body = stringResource(R.string.reminder_guide_notifications_body),
                action = stringResource(R.string.reminder_guide_notifications_action),
                onAction = { SystemSettings.openNotificationSettings(context) },
            )
            // This card appears only under the same API 31+ condition that allOk uses, so no
            // hidden setting can block the ready state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                GuideCard(
                    icon = Icons.Filled.DateRange,
                    title = stringResource(R.string.reminder_guide_exact),
                    status =
                        stringResource(
                            if (exact) R.string.reminder_guide_exact_on else R.string.reminder_guide_exact_off,
                        ),
                    ok = exact,
                    body = stringResource(R.string.reminder_guide_exact_body),
                    action = stringResource(R.string.reminder_guide_exact_action),
                    onAction = { SystemSettings.openExactAlarmSettings(context) },
                )
            }
            // The battery card is shown on every API level, and its action opens the battery
            // settings screen.
            GuideCard(
                icon = Icons.Filled.Warning,
                title = stringResource(R.string.reminder_guide_battery),
                status =
                    stringResource(
                        if (battery) R.string.reminder_guide_battery_on else R.string.reminder_guide_battery_off,
                    ),
                ok = battery,
                body = stringResource(R.string.reminder_guide_battery_body),
                action = stringResource(R.string.reminder_guide_battery_action),
                onAction = { SystemSettings.openBatterySettings(context) },
            )
        }

        // The manufacturer card is always shown, whatever the state of the flags.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.large,
            color = MaterialTheme.colorScheme.surfaceContainerHigh,
        ) {
            Column(
                modifier = Modifier.padding(Spacing.s3),
                verticalArrangement = Arrangement.spacedBy(Spacing.s1),
            ) {
                Text(
                    text = stringResource(R.string.reminder_guide_manufacturer_title),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                )
                // Build.MANUFACTURER is passed as a format argument, so the string resource must
                // contain a matching placeholder.
                Text(
                    text = stringResource(R.string.reminder_guide_manufacturer_body, Build.MANUFACTURER),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                // Opens the app's details screen, whatever the state of any flag.
                LorleriaButton(
                    text = stringResource(R.string.reminder_guide_app_action),
                    onClick = { SystemSettings.openAppDetails(context) },
                    style = LorleriaButtonStyle.Ghost,
                )
            }
        }

        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.large,
            color = MaterialTheme.colorScheme.surfaceContainerHigh,
        ) {
            Column(
                modifier = Modifier.padding(Spacing.s3),
                verticalArrangement = Arrangement.spacedBy(Spacing.s1),
            ) {
                Text(
                    text = stringResource(R.string.reminder_guide_default_time),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    text = stringResource(R.string.reminder_guide_default_time_body),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                // Zero-pads both fields. Example: 7:05 becomes "07:05" and 18:30 stays "18:30".
                // Seconds are dropped.
                val timeStr =
                    "%02d:%02d".format(defaultTime.hour, defaultTime.minute)
                // The padded string goes through PersianDigits.digits before it is inserted into
                // the resource string. Tapping only sets pickerOpen, and the dialog itself is
                // rendered at the top of this composable.
                LorleriaButton(
                    text =
                        stringResource(
                            R.string.reminder_default_time_value,
                            PersianDigits.digits(timeStr),
                        ),
                    onClick = { pickerOpen = true },
                    style = LorleriaButtonStyle.Secondary,
                )
            }
        }

        // Closing is left entirely to the caller. Nothing here resets local state, because the
        // state goes away with the composition.
        LorleriaButton(
            text = stringResource(R.string.reminder_guide_close),
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth(),
            style = LorleriaButtonStyle.Ghost,
        )
    }
}

/**
 * Every colour and text choice here keys off the single allOk flag, so adding a new permission
 * only means changing how allOk is computed.
 */
@Composable
private fun GuideSummary(allOk: Boolean) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        color =
            if (allOk) {
                MaterialTheme.colorScheme.primaryContainer
            } else {
                MaterialTheme.colorScheme.surfaceContainerHigh
            },
    ) {
        Row(
            modifier = Modifier.padding(Spacing.s3),
            horizontalArrangement = Arrangement.spacedBy(Spacing.s3),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative, so contentDescription is null. The accessible meaning comes
            // from the title and body texts beside it. When not ready, the Warning icon takes the
            // error tint.
            Icon(
                imageVector = if (allOk) Icons.Filled.CheckCircle else Icons.Filled.Warning,
                contentDescription = null,
                modifier = Modifier.size(SUMMARY_ICON_SIZE),
                tint =
                    if (allOk) {
                        MaterialTheme.colorScheme.onPrimaryContainer
                    } else {
                        MaterialTheme.colorScheme.error
                    },
            )
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.s1)) {
                Text(
                    text = stringResource(R.string.reminder_guide_title),
                    color =
                        if (allOk) {
                            MaterialTheme.colorScheme.onPrimaryContainer
                        } else {
                            MaterialTheme.colorScheme.onSurface
                        },
                    style = MaterialTheme.typography.headlineSmall,
                )
                // The body switches between the ready message and the explanatory message, while
                // the title stays fixed.
                Text(
                    text =
                        stringResource(
                            if (allOk) R.string.reminder_guide_ready else R.string.reminder_guide_body,
                        ),
                    color =
                        if (allOk) {
                            MaterialTheme.colorScheme.onPrimaryContainer
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        },
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * Lays out a single permission card: icon badge, title, status chip, explanation, and an optional
 * action. The ok flag drives the badge colours, the chip colours and whether the action button is
 * shown.
 */
@Composable
private fun GuideCard(
    icon: ImageVector,
    title: String,
    status: String,
    ok: Boolean,
    body: String,
    action: String,
    onAction: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        color = MaterialTheme.colorScheme.surfaceContainer,
    ) {
        Column(
            modifier = Modifier.padding(Spacing.s3),
            verticalArrangement = Arrangement.spacedBy(Spacing.s2),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.s2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon badge uses primary colours when ok and error colours when not, matching
                // StatusChip so both signals agree.
                Surface(
                    shape = MaterialTheme.shapes.medium,
                    color =
                        if (ok) {
                            MaterialTheme.colorScheme.primaryContainer
                        } else {
                            MaterialTheme.colorScheme.errorContainer
                        },
                ) {
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = Modifier.padding(Spacing.s2).size(GUIDE_ICON_SIZE),
                        tint =
                            if (ok) {
                                MaterialTheme.colorScheme.onPrimaryContainer
                            } else {
                                MaterialTheme.colorScheme.onErrorContainer
                            },
                    )
                }
                // weight(1f) lets the title take the leftover width, which pushes the status chip
                // to the trailing edge and lets long titles wrap instead of squeezing the chip.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                )
                StatusChip(status = status, ok = ok)
            }
            Text(
                text = body,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // The action button appears only while the setting is off. After the user grants it
            // and comes back, the resume re-read flips ok and removes the button.
            if (!ok) {
                LorleriaButton(
                    text = action,
                    onClick = onAction,
                    style = LorleriaButtonStyle.Secondary,
                )
            }
        }
    }
}

/**
 * Shows the on or off label in a small pill. The colour pairs match the GuideCard icon badge for
 * the same ok value.
 */
@Composable
private fun StatusChip(
    status: String,
    ok: Boolean,
) {
    Surface(
        shape = MaterialTheme.shapes.medium,
        color =
            if (ok) {
                MaterialTheme.colorScheme.primaryContainer
            } else {
                MaterialTheme.colorScheme.errorContainer
            },
    ) {
        Text(
            text = status,
            modifier = Modifier.padding(horizontal = Spacing.s2, vertical = Spacing.s1),
            color =
                if (ok) {
                    MaterialTheme.colorScheme.onPrimaryContainer
                } else {
                    MaterialTheme.colorScheme.onErrorContainer
                },
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * The summary icon is larger than the per-card icons so the overall state stands out.
 */
private val SUMMARY_ICON_SIZE = 28.dp

/**
 * The card icon is padded by Spacing.s2 inside its badge, so the badge ends up larger than this
 * size.
 */
private val GUIDE_ICON_SIZE = 20.dp
