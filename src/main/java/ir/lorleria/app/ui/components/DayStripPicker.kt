/*
 * Draws a full-width strip with one tappable cell per entry in the jalali_weekdays string array,
 * showing each day's first letter and highlighting the days present in selected. Each array index
 * is turned into a day number that starts at 6 and wraps at 7, and both selected and onDay use
 * these numbers rather than array positions. The caller owns the selection, and a highlight only
 * changes once the caller passes an updated set back in.
 */
package ir.lorleria.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import ir.lorleria.app.R
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaColors

/**
 * Day number given to array index 0, since the array starts at Saturday.
 */
private const val SATURDAY_JS = 6
private const val DAYS_PER_WEEK = 7

private const val DAY_LETTER_COUNT = 1

@Composable
fun DayStripPicker(
    selected: Set<Int>,
    onDay: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val weekdays = stringArrayResource(R.array.jalali_weekdays) // index 0 = Saturday
    val lorleriaColors = MaterialTheme.lorleriaColors
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surface,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Spacing.s1),
            horizontalArrangement = Arrangement.spacedBy(Spacing.s1),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Maps each index to a day number: idx 0 gives (6+0)%7=6, idx 1 gives 7%7=0, and idx 6
            // gives 12%7=5.
            weekdays.forEachIndexed { idx, name ->
                val jsDay = (SATURDAY_JS + idx) % DAYS_PER_WEEK
                val on = jsDay in selected
                // weight(1f) splits the width evenly between cells. clip comes before background
                // so the fill follows the rounded shape. padding comes after clickable, so the
                // padded area is also tappable.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clip(MaterialTheme.shapes.small)
                        .background(if (on) lorleriaColors.accent else MaterialTheme.colorScheme.background)
                        .clickable(
                            role = Role.Button,
                            onClick = { onDay(jsDay) },
                        )
                        .padding(vertical = Spacing.s2),
                    verticalArrangement = Arrangement.spacedBy(Spacing.s1),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // take(1) keeps just the first character, and an empty name yields empty text.
                    Text(
                        text = name.take(DAY_LETTER_COUNT),
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = if (on) FontWeight.Bold else FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        color = if (on) MaterialTheme.colorScheme.background else lorleriaColors.accentText,
                    )
                    // A blank space when unselected keeps every cell the same height. The dot uses
                    // the background color so it stands out on the accent fill.
                    Text(
                        text = if (on) "●" else " ",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.background,
                    )
                }
            }
        }
    }
}
