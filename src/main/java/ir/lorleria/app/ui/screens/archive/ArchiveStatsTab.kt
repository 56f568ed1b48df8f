/*
 * Builds the archive screen's statistics tab from an ArchiveUiState: local totals, a bar chart, a
 * completion heatmap, and a section that fetches extra statistics from the server on request.
 * ArchiveStatsTab lays out the sections and passes parts of the state to the private composables
 * below. User choices leave only through ArchiveActions callbacks (granularity, preset, custom
 * range, server load), and their results return as a new state on the next recomposition. The tab
 * keeps two pieces of UI state of its own: whether the filter card is expanded, and whether the
 * range dialog is showing.
 */
package ir.lorleria.app.ui.screens.archive

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ir.lorleria.app.R
import ir.lorleria.app.core.archive.ArchivePreset
import ir.lorleria.app.core.archive.BestDay
import ir.lorleria.app.core.archive.ServerStats
import ir.lorleria.app.core.archive.StatsBucket
import ir.lorleria.app.core.archive.StatsGranularity
import ir.lorleria.app.core.format.DateStyle
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.ui.components.CompletionHeatmap
import ir.lorleria.app.ui.components.StatsBarChart
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.components.LorleriaChip
import ir.lorleria.app.ui.components.LorleriaSegmented
import ir.lorleria.app.ui.plan.PlanUpsellCard
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaColors

/**
 * Threshold in days, compared against the selected range's length to decide whether the range note
 * is shown.
 */
private const val FIVE_YEAR_DAYS = 1830L

@Composable
fun ArchiveStatsTab(
    state: ArchiveUiState,
    formatter: PersianDateFormatter,
    actions: ArchiveActions,
) {
    // With no local stats nothing is drawn at all, not even the range dialog, though the dialog
    // flag stays as it was.
    val stats = state.localStats ?: return
    // rememberSaveable keeps the expanded filter card across configuration changes and saved-state
    // restore.
    var filtersOpen by rememberSaveable { mutableStateOf(false) }
    // Plain remember means the dialog flag is not saved, so a restored screen starts with the
    // dialog closed.
    var rangeDialog by remember { mutableStateOf(false) }
    // Counts active filters, at most two. A custom range counts even when the preset is still
    // Last30Days. For example, the default preset with Week granularity gives 0 + 1 = 1, and a
    // custom range with Month gives 2.
    val filterCount =
        (if (state.controls.customRange != null || state.controls.preset != ArchivePreset.Last30Days) 1 else 0) +
            (if (state.controls.granularity != StatsGranularity.Day) 1 else 0)
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.s4)) {
        ArchiveFilterCard(filterCount, filtersOpen, { filtersOpen = !filtersOpen }) {
            ArchiveSelectField(
                Icons.Filled.DateRange,
                stringResource(R.string.archive_range_label),
                archiveRangeLabel(state.controls.preset, state.controls.customRange, formatter),
                { rangeDialog = true },
            )
            StatsFilterLabel(R.string.archive_stats_granularity)
            // The labels are built in StatsGranularity.entries order, so a tapped index maps
            // straight back to the matching entry. If the current granularity were not found,
            // indexOf would return -1, and coerceAtLeast(0) selects the first segment instead.
            LorleriaSegmented(
                StatsGranularity.entries.map { stringResource(it.label()) },
                StatsGranularity.entries.indexOf(state.controls.granularity).coerceAtLeast(0),
                { actions.setGranularity(StatsGranularity.entries[it]) },
            )
        }
        Text(
            stringResource(R.string.archive_stats_local_note),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        val rangeDays = state.range.days
        // A range with no day count, or one longer than FIVE_YEAR_DAYS, adds an extra note above
        // the summary.
        if (rangeDays == null || rangeDays > FIVE_YEAR_DAYS) {
            Text(
                stringResource(R.string.archive_stats_range_note),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        StatsSummary(
            completed = stats.completed, created = stats.created, activeDays = stats.activeDays,
            average = stats.averagePerActiveDay, bestDay = stats.bestDay, formatter = formatter,
        )
        // The chart appears only if some bucket has a non-zero completed or created count. An
        // empty bucket list, or all-zero buckets, shows the empty-state text instead.
        if (stats.buckets.any { it.completed != 0 || it.created != 0 }) {
            // Labels are formatted with the granularity currently in the controls, so they follow
            // the segmented selector.
            StatsBarChart(stats.buckets, { bucketLabel(it, state.controls.granularity, formatter) })
        } else {
            Text(
                stringResource(R.string.archive_stats_empty),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        Column(verticalArrangement = Arrangement.spacedBy(Spacing.s2)) {
            Text(
                stringResource(R.string.archive_stats_heatmap_title),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium,
            )
            CompletionHeatmap(stats.heatmap, state.weekStartsOn, formatter)
        }
        ServerStatsSection(state, formatter, actions)
    }
    // The dialog sits outside the Column and receives the preset and custom-range actions
    // directly. Its dismiss callback is the only place here that clears the flag.
    if (rangeDialog) {
        ArchiveRangeDialog(
            state.controls.preset,
            state.controls.customRange,
            state.today,
            state.weekStartsOn,
            state.weekendDays,
            formatter,
            actions.setPreset,
            actions.setCustomRange,
            { rangeDialog = false },
        )
    }
}

/**
 * Shows the completed count as a large headline, then rows for created tasks, active days and the
 * average per active day. The average goes through PersianDigits.decimal rather than digits. The
 * best-day row appears only when bestDay is non-null, combining its Medium-style date and
 * completed count in one formatted string.
 */
@Composable
private fun StatsSummary(
    completed: Int,
    created: Int,
    activeDays: Int,
    average: Double,
    bestDay: BestDay?,
    formatter: PersianDateFormatter,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Column(
            modifier = Modifier.padding(Spacing.s4),
            verticalArrangement = Arrangement.spacedBy(Spacing.s3),
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.s1)) {
                Text(
                    PersianDigits.digits(completed),
                    color = MaterialTheme.lorleriaColors.accentText,
                    style = MaterialTheme.typography.displaySmall,
                    fontWeight = FontWeight.Black,
                )
                Text(
                    stringResource(R.string.archive_stats_completed_caption),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            StatsRow(stringResource(R.string.archive_stats_created_label), PersianDigits.digits(created))
            StatsRow(stringResource(R.string.archive_stats_active_days_label), PersianDigits.digits(activeDays))
            StatsRow(stringResource(R.string.archive_stats_average_label), PersianDigits.decimal(average))
            bestDay?.let {
                StatsRow(
                    stringResource(R.string.archive_stats_best_day_label),
                    stringResource(
                        R.string.archive_stats_best_day_value,
                        formatter.format(it.date, DateStyle.Medium),
                        PersianDigits.digits(it.completed),
                    ),
                )
            }
        }
    }
}

/**
 * The label takes weight(1f), so it fills the spare width and pushes the value to the row's
 * trailing edge. Both the local summary and the server breakdown reuse this row.
 */
@Composable
private fun StatsRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Spacing.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            label,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Text(
            value,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

/**
 * Draws a string resource in the label style used for headings inside the filter card.
 */
@Composable
private fun StatsFilterLabel(@androidx.annotation.StringRes label: Int) {
    Text(
        stringResource(label),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelLarge,
    )
}

/**
 * The title and explanation are always shown. When statsLocked is set, an upsell card and a
 * plan-required note replace the fetch button and every server result. Otherwise the button's two
 * boolean arguments are both derived from serverState == Loading, in opposite senses. Server
 * results are drawn whenever serverStats is non-null, whatever serverState is, so earlier results
 * remain on screen beside a status message.
 */
@Composable
private fun ServerStatsSection(
    state: ArchiveUiState,
    formatter: PersianDateFormatter,
    actions: ArchiveActions,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.s2)) {
        Text(
            stringResource(R.string.archive_stats_server_title),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            stringResource(R.string.archive_stats_server_body),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        if (state.statsLocked) {
            PlanUpsellCard(
                stringResource(R.string.plan_upsell_stats_title),
                stringResource(R.string.plan_upsell_stats_body),
            )
            Text(
                stringResource(R.string.archive_stats_plan_required),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        } else {
            LorleriaButton(
                stringResource(R.string.archive_stats_fetch),
                actions.loadServerStats,
                Modifier,
                LorleriaButtonStyle.Secondary,
                state.serverState != ServerStatsState.Loading,
                state.serverState == ServerStatsState.Loading,
            )
            ServerStatsMessage(state.serverState)
            state.serverStats?.let { ServerBreakdown(it, formatter) }
        }
    }
}

/**
 * Only Offline, PlanRequired, Unavailable and Failed map to a message. Any other state, Loading
 * included, falls to null and returns before drawing anything.
 */
@Composable
private fun ServerStatsMessage(state: ServerStatsState) {
    val message = when (state) {
        ServerStatsState.Offline -> R.string.archive_stats_offline
        ServerStatsState.PlanRequired -> R.string.archive_stats_plan_required
        ServerStatsState.Unavailable -> R.string.archive_stats_unavailable
        ServerStatsState.Failed -> R.string.archive_stats_failed
        else -> null
    } ?: return
    Text(
        stringResource(message),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )
}

/**
 * Starts with a chip marking the card as server data, then shows the summary's completed and
 * created counts. The previous-period and difference rows appear only when summary.previous
 * exists. The best-day row and the per-list rows appear only when their fields are non-null. A
 * list entry with a null name is labelled with the all-lists string.
 */
@Composable
private fun ServerBreakdown(stats: ServerStats, formatter: PersianDateFormatter) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Column(
            modifier = Modifier.padding(Spacing.s4),
            verticalArrangement = Arrangement.spacedBy(Spacing.s3),
        ) {
            LorleriaChip(
                stringResource(R.string.archive_stats_from_server),
                MaterialTheme.colorScheme.secondaryContainer,
                MaterialTheme.colorScheme.onSecondaryContainer,
            )
            StatsRow(stringResource(R.string.archive_stats_completed_label), PersianDigits.digits(stats.summary.completed))
            StatsRow(stringResource(R.string.archive_stats_created_label), PersianDigits.digits(stats.summary.created))
            stats.summary.previous?.let {
                StatsRow(stringResource(R.string.archive_stats_previous_label), PersianDigits.digits(it.completed))
                StatsRow(stringResource(R.string.archive_stats_difference_label), PersianDigits.digits(it.difference))
            }
            stats.summary.bestDay?.let {
                StatsRow(
                    stringResource(R.string.archive_stats_best_day_label),
                    stringResource(
                        R.string.archive_stats_best_day_value,
                        formatter.format(it.date, DateStyle.Medium),
                        PersianDigits.digits(it.completed),
                    ),
                )
            }
            stats.summary.byList?.let { byList ->
                Text(
                    stringResource(R.string.archive_stats_by_list),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.labelLarge,
                )
                byList.forEach {
                    StatsRow(it.name ?: stringResource(R.string.archive_filter_all_lists), PersianDigits.digits(it.count))
                }
            }
            PriorityBreakdown(stats)
        }
    }
}

/**
 * Adds up the per-priority counts across all buckets. Buckets with a null byPriority contribute
 * nothing. Example: buckets {HIGH: 2, LOW: 1} and {HIGH: 3} sum to HIGH 5 and LOW 1. Rows follow
 * the order in which groupBy first meets each key. If no bucket has any entries, neither the
 * heading nor any rows are drawn.
 */
@Composable
private fun PriorityBreakdown(stats: ServerStats) {
    val priorities = stats.buckets
        .flatMap { it.byPriority?.entries.orEmpty() }
        .groupBy { it.key }
        .mapValues { (_, entries) -> entries.sumOf { it.value } }
    if (priorities.isEmpty()) return
    Text(
        stringResource(R.string.archive_stats_by_priority),
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.labelLarge,
    )
    // Only the keys HIGH and LOW get their own labels; every other key is shown with the
    // medium-priority label.
    priorities.forEach { (priority, count) ->
        StatsRow(
            stringResource(
                when (priority) {
                    "HIGH" -> R.string.priority_high
                    "LOW" -> R.string.priority_low
                    else -> R.string.priority_medium
                },
            ),
            PersianDigits.digits(count),
        )
    }
}

/**
 * Turns a bucket's start date into its chart label. Day and Week buckets both use the Short date
 * style, and Month buckets use the Month style. The when is exhaustive over the enum, so adding a
 * granularity requires a new branch here.
 */
private fun bucketLabel(bucket: StatsBucket, granularity: StatsGranularity, formatter: PersianDateFormatter): String =
    when (granularity) {
        StatsGranularity.Day -> formatter.format(bucket.start, DateStyle.Short)
        StatsGranularity.Week -> formatter.format(bucket.start, DateStyle.Short)
        StatsGranularity.Month -> formatter.format(bucket.start, DateStyle.Month)
    }

/**
 * Maps each granularity to the string resource shown on its segment. The when is exhaustive, so a
 * new enum entry needs a label here before it compiles.
 */
private fun StatsGranularity.label(): Int = when (this) {
    StatsGranularity.Day -> R.string.archive_stats_granularity_day
    StatsGranularity.Week -> R.string.archive_stats_granularity_week
    StatsGranularity.Month -> R.string.archive_stats_granularity_month
}
