/*
 * Renders the reminder part of the task sheet as a Compose column: a title, then either a hint
 * that a due date is needed or a row of preset chips with a resolved summary and a notification
 * hint. It keeps no state of its own. The current choice comes in as a parameter, and every tap is
 * reported through onChoice, onCustomTime or onOpenNotificationSettings, so the caller must pass
 * the new choice back for the selection to move. resolveReminder turns the choice, date, time,
 * default time and zone into an instant, and the private helpers format that instant with Persian
 * digits.
 */
package ir.lorleria.app.ui.tasks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ir.lorleria.app.R
import ir.lorleria.app.core.format.DateStyle
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.core.reminder.REMINDER_MINUTES_BEFORE_10
import ir.lorleria.app.core.reminder.REMINDER_MINUTES_BEFORE_DAY
import ir.lorleria.app.core.reminder.REMINDER_MINUTES_BEFORE_HOUR
import ir.lorleria.app.core.reminder.ReminderChoice
import ir.lorleria.app.core.reminder.resolveReminder
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.components.LorleriaSelectableChip
import ir.lorleria.app.ui.theme.Spacing
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/**
 * The reminder picker for the task sheet.
 *
 * Relative presets ([ReminderChoice.Before], [ReminderChoice.AtDue]) resolve against the task's
 * current due date/time. [ReminderChoice.AtTime] carries an explicit wall-clock time. A one-line
 * summary echoes the resolved Shamsi reminder; if notifications are blocked, a hint with a
 * settings shortcut is shown.
 */
@Composable
fun ReminderSection(
    choice: ReminderChoice,
    date: LocalDate?,
    time: LocalTime?,
    defaultTime: LocalTime,
    zone: ZoneId,
    formatter: PersianDateFormatter,
    notificationsAllowed: Boolean,
    onChoice: (ReminderChoice) -> Unit,
    onCustomTime: () -> Unit,
    onOpenNotificationSettings: () -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.s2),
    ) {
        Text(
            text = stringResource(R.string.reminder_label),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleSmall,
        )

        // Without a due date, the chips, summary and permission hint are all skipped, whatever
        // choice is passed in.
        if (date == null) {
            Text(
                text = stringResource(R.string.reminder_needs_due),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        } else {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(Spacing.s2),
                verticalArrangement = Arrangement.spacedBy(Spacing.s1),
            ) {
                LorleriaSelectableChip(
                    label = stringResource(R.string.reminder_none),
                    selected = choice == ReminderChoice.None,
                    onClick = { onChoice(ReminderChoice.None) },
                )
                LorleriaSelectableChip(
                    label = stringResource(R.string.reminder_at_due),
                    selected = choice == ReminderChoice.AtDue,
                    onClick = { onChoice(ReminderChoice.AtDue) },
                )
                // A chip is selected only when the incoming choice equals a new Before built with
                // the same constant. A Before with any other minute count leaves all three of
                // these chips unselected.
                LorleriaSelectableChip(
                    label = stringResource(R.string.reminder_before_10),
                    selected = choice == ReminderChoice.Before(REMINDER_MINUTES_BEFORE_10),
                    onClick = { onChoice(ReminderChoice.Before(REMINDER_MINUTES_BEFORE_10)) },
                )
                LorleriaSelectableChip(
                    label = stringResource(R.string.reminder_before_1h),
                    selected = choice == ReminderChoice.Before(REMINDER_MINUTES_BEFORE_HOUR),
                    onClick = { onChoice(ReminderChoice.Before(REMINDER_MINUTES_BEFORE_HOUR)) },
                )
                LorleriaSelectableChip(
                    label = stringResource(R.string.reminder_before_1d),
                    selected = choice == ReminderChoice.Before(REMINDER_MINUTES_BEFORE_DAY),
                    onClick = { onChoice(ReminderChoice.Before(REMINDER_MINUTES_BEFORE_DAY)) },
                )
                // A custom time is only offered when the task has no due time of its own.
                if (time == null) {
                    // The safe cast yields null for every choice except AtTime, so both the label
                    // fallback and the selected flag below depend on it.
                    val atTime = choice as? ReminderChoice.AtTime
                    // A chosen AtTime shows its own time, for example 9:05 as 09:05 in Persian
                    // digits, instead of the generic custom-time label.
                    val atTimeLabel = atTime?.let { wallClock(it.time) }
                        ?: stringResource(R.string.reminder_custom_time)
                    // Tapping this chip does not call onChoice. Changing the selection is left to
                    // the onCustomTime callback.
                    LorleriaSelectableChip(
                        label = atTimeLabel,
                        selected = atTime != null,
                        onClick = onCustomTime,
                    )
                }
            }

            // Echo the resolved reminder in Shamsi form.
            val resolved = resolveReminder(choice, date, time, defaultTime, zone)
            // The summary appears only when resolveReminder returns an instant. Otherwise nothing
            // is shown in its place.
            if (resolved != null) {
                Text(
                    text = summary(resolved, zone, formatter),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

            // The warning depends only on the permission flag and the choice, not on whether a
            // reminder resolved. It still shows when the summary above is absent.
            if (!notificationsAllowed && choice != ReminderChoice.None) {
                Text(
                    text = stringResource(R.string.reminder_permission_missing),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
                LorleriaButton(
                    text = stringResource(R.string.reminder_open_notification_settings),
                    onClick = onOpenNotificationSettings,
                    style = LorleriaButtonStyle.Ghost,
                )
            }
        }
    }
}

/**
 * This helper must be composable because stringResource reads resources from the current
 * composition.
 */
@Composable
private fun summary(at: Instant, zone: ZoneId, formatter: PersianDateFormatter): String {
    // Converting in the given zone sets the displayed date as well as the time. An instant at
    // 21:00 UTC becomes 00:30 the next day at a +03:30 offset.
    val zoned = at.atZone(zone)
    return stringResource(
        R.string.reminder_summary,
        formatter.format(zoned.toLocalDate(), DateStyle.Long),
        wallClock(zoned.toLocalTime()),
    )
}

/**
 * The time is zero-padded to two-digit hours and minutes, and seconds are dropped, so 9:05:40
 * becomes 09:05 before the digits are converted.
 */
private fun wallClock(time: LocalTime): String =
    PersianDigits.digits("%02d:%02d".format(time.hour, time.minute))
