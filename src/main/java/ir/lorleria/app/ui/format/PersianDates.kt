package ir.lorleria.app.ui.format

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringArrayResource
import ir.lorleria.app.R
import ir.lorleria.app.core.format.JalaliLabels
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.domain.model.DEFAULT_TIME_ZONE
import java.time.ZoneId

/**
 * Remembers a [PersianDateFormatter] whose month and weekday labels come from the
 * app's string-array resources. Recomputes when the labels or [zone] change.
 *
 * The arrays are flattened to `List<String>` first: `stringArrayResource` returns a
 * new array instance on each recomposition, and arrays compare by reference, so they
 * cannot be used directly as `remember` keys.
 */
@Composable
fun rememberPersianDateFormatter(zone: ZoneId = DEFAULT_TIME_ZONE): PersianDateFormatter {
    val months = stringArrayResource(R.array.jalali_months).toList()
    val weekdays = stringArrayResource(R.array.jalali_weekdays).toList()
    // The keys compare list contents, so recompositions with the same labels and zone reuse one
    // formatter. Resource arrays that change after a configuration change build a new one.
    return remember(months, weekdays, zone) {
        PersianDateFormatter(JalaliLabels(months = months, weekdays = weekdays), zone)
    }
}
