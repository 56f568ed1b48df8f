/*
 * Draws two archive charts on Compose canvases: a paired bar chart of created versus completed
 * counts per bucket, and a monthly grid of completions whose cell opacity shows intensity. Each
 * chart finds a maximum first and scales bar heights or cell opacity against it. Both lay out
 * their items from the right edge towards the left. Each canvas gets a localized summary with
 * Persian digits as its content description. The heatmap's weekday header uses weekdayLabelIndex
 * to rotate the short day names to the configured first day of the week.
 */
package ir.lorleria.app.ui.components

import androidx.annotation.StringRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import ir.lorleria.app.R
import ir.lorleria.app.core.archive.Heatmap
import ir.lorleria.app.core.archive.StatsBucket
import ir.lorleria.app.core.format.DateStyle
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.ui.theme.Spacing

/** A small bar chart of created vs. completed counts per bucket, with a legend and first/last labels. */
@Composable
fun StatsBarChart(
    buckets: List<StatsBucket>,
    labelFor: (StatsBucket) -> String,
    modifier: Modifier = Modifier,
) {
    // The early return matters because first(), last() and maxOf below throw on an empty list.
    if (buckets.isEmpty()) return
    val totalCreated = buckets.sumOf { it.created }
    val totalCompleted = buckets.sumOf { it.completed }
    val firstLabel = labelFor(buckets.first())
    val lastLabel = labelFor(buckets.last())
    val summary =
        stringResource(
            R.string.archive_chart_summary,
            PersianDigits.digits(totalCreated),
            PersianDigits.digits(totalCompleted),
            firstLabel,
            lastLabel,
        )
    val completedColor = MaterialTheme.colorScheme.primary
    val createdColor = MaterialTheme.colorScheme.tertiary
    val track = MaterialTheme.colorScheme.outlineVariant
    // The floor of 1 keeps the height division below from dividing by zero. If every bucket is
    // zero, max is 1 and no bars are drawn, because both counts fail the > 0 checks.
    val max = maxOf(buckets.maxOf { it.completed }, maxOf(buckets.maxOf { it.created }, 1))

    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Spacing.s2)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.s4),
        ) {
            LegendDot(R.string.archive_chart_created, createdColor)
            LegendDot(R.string.archive_chart_completed, completedColor)
        }
        Canvas(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(140.dp)
                    .semantics { contentDescription = summary },
        ) {
            // Canvas sizes here are in pixels. Only barSize and the stroke width convert dp to
            // pixels.
            val n = buckets.size
            // A group slot holds a created+completed bar pair; the pair is centred in its slot with a small gap between the bars.
            val group = size.width / n
            // Worked example with width 700px and 7 buckets: group is 100, bar is 64, gap is 7.68
            // and barSize is about 28.2. Bucket 0 then starts at left = 700 - 100 + 18 = 618. The
            // 2dp floor keeps bars visible when there are many buckets, even if the pair then
            // overflows its slot.
            val bar = group * GROUP_FRACTION
            val gap = bar * BAR_GAP_FRACTION
            val barSize = ((bar - gap) / 2f).coerceAtLeast(2.dp.toPx())
            val base = size.height
            val r = CornerRadius(barSize / 3f)

            drawLine(
                color = track,
                start = Offset(0f, base),
                end = Offset(size.width, base),
                strokeWidth = 1.dp.toPx(),
            )

            // Buckets are laid out from the right edge towards the left.
            buckets.forEachIndexed { i, bucket ->
                val left = size.width - (i + 1) * group + (group - bar) / 2f
                // Heights scale against the shared max. For example, created 3 with max 6 fills
                // half the canvas height. Each bar's top is placed at base minus its height, so
                // bars grow upward from the bottom baseline.
                val createdH = base * (bucket.created.toFloat() / max)
                val completedH = base * (bucket.completed.toFloat() / max)
                // Zero counts draw nothing, so the slot shows no bar at all rather than a flat
                // rectangle.
                if (bucket.created > 0) {
                    drawRoundRect(
                        color = createdColor,
                        topLeft = Offset(left, base - createdH),
                        size = Size(barSize, createdH),
                        cornerRadius = r,
                    )
                }
                if (bucket.completed > 0) {
                    // The completed bar sits to the right of the created bar, offset by one bar
                    // width plus the gap.
                    drawRoundRect(
                        color = completedColor,
                        topLeft = Offset(left + barSize + gap, base - completedH),
                        size = Size(barSize, completedH),
                        cornerRadius = r,
                    )
                }
            }
        }
        // These labels come from the first and last buckets in the list, matching the summary text
        // above.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(firstLabel, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            Text(lastLabel, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * The 10dp square uses a corner radius of half its height, which makes it a circle. The label text
 * follows the circle.
 */
@Composable
private fun LegendDot(
    @StringRes label: Int,
    color: Color,
) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.s1)) {
        Canvas(modifier = Modifier.size(10.dp)) {
            drawRoundRect(color = color, cornerRadius = CornerRadius(size.height / 2f))
        }
        Text(
            stringResource(label),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/** A monthly completion heatmap — weekday header + intensity grid + a month summary. */
@Composable
fun CompletionHeatmap(
    heatmap: Heatmap,
    weekStartsOn: Int,
    formatter: PersianDateFormatter,
    modifier: Modifier = Modifier,
) {
    // Returning here also prevents rows from being 0, which would divide size.height by zero when
    // the cell size is computed.
    if (heatmap.cells.isEmpty()) return
    val weekdayNames = stringArrayResource(R.array.jalali_weekday_short)
    // The month this grid shows.
    val monthName = formatter.format(heatmap.monthStart, DateStyle.Month)
    // The same month name and peak count also feed the visible caption below the grid, but through
    // a different string resource.
    val summary = stringResource(R.string.archive_heatmap_summary, monthName, PersianDigits.digits(heatmap.max))
    val fullColor = MaterialTheme.colorScheme.primary
    val emptyColor = MaterialTheme.colorScheme.surfaceVariant
    // This is integer division into whole weeks. For example, 35 cells give 5 rows, so the canvas
    // is 130dp tall.
    val rows = heatmap.cells.size / DAYS_PER_WEEK

    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Spacing.s2)) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Spacing.s1)) {
            // For example, with weekStartsOn 6, column 0 maps to ((6 % 7) + 1) % 7 = 0 and column
            // 1 maps to 1.
            repeat(DAYS_PER_WEEK) { column ->
                Text(
                    text = weekdayNames[weekdayLabelIndex(weekStartsOn, column)],
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        Canvas(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height((rows * CELL_DP).dp)
                    .semantics { contentDescription = summary },
        ) {
            val gap = 3.dp.toPx()
            // Cells take the smaller of the width-limited and height-limited sizes, gaps taken off
            // both, so that square cells fit both ways. For example, width 350px with a 6px gap
            // gives (350 - 36) / 7, which is about 44.9px per cell.
            val cell = minOf((size.width - gap * (DAYS_PER_WEEK - 1)) / DAYS_PER_WEEK, (size.height - gap * (rows - 1)) / rows)
            val radius = CornerRadius(cell / 4f)
            heatmap.cells.forEachIndexed { i, slot ->
                // Cells without a date keep their slot but draw nothing.
                if (slot.date == null) return@forEachIndexed
                val rowIndex = i / DAYS_PER_WEEK
                val column = i % DAYS_PER_WEEK
                // Column 0 sits flush with the right edge, and each later column moves left by one
                // cell plus one gap. This is the same right-to-left order as the bar chart.
                val left = size.width - (column + 1) * cell - column * gap
                val top = rowIndex * cell + rowIndex * gap
                // Intensity runs from 0 to 1, since max is the largest completed count. The max ==
                // 0 branch avoids a division by zero.
                val intensity =
                    if (heatmap.max == 0) {
                        0f
                    } else {
                        slot.completed.toFloat() / heatmap.max
                    }
                // A zero count uses the flat empty color. Otherwise opacity goes from MIN_ALPHA up
                // to 1. For example, 2 of max 4 gives intensity 0.5 and alpha 0.25 + 0.5 × 0.75 =
                // 0.625.
                drawRoundRect(
                    color = if (slot.completed == 0) emptyColor else fullColor.copy(alpha = MIN_ALPHA + intensity * (1f - MIN_ALPHA)),
                    topLeft = Offset(left, top),
                    size = Size(cell, cell),
                    cornerRadius = radius,
                )
            }
        }
        // The caption repeats the month and peak count in Persian digits for sighted users.
        Text(
            stringResource(R.string.archive_heatmap_caption, monthName, PersianDigits.digits(heatmap.max)),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/** Index into the short weekday names for a header column, given the configured first day of the week. */
internal fun weekdayLabelIndex(
    weekStartsOn: Int,
    column: Int,
): Int = (((weekStartsOn + column) % DAYS_PER_WEEK) + 1) % DAYS_PER_WEEK

/** Height in dp of one heatmap row. */
private const val CELL_DP = 26

/** Days in a week (heatmap columns). */
private const val DAYS_PER_WEEK = 7

/** Lowest opacity of a heatmap cell with at least one completion. */
private const val MIN_ALPHA = 0.25f

/** Fraction of a chart group slot that a created+completed bar pair occupies. */
private const val GROUP_FRACTION = 0.64f

/** Gap between the created and completed bars of one bucket, as a fraction of the pair's width. */
private const val BAR_GAP_FRACTION = 0.12f
