/*
 * Holds fixed composable lambdas that draw the month-stepping arrow icons, each tinted with the
 * theme's onSurface color. Two show a left arrow labelled previous month and two show a right
 * arrow labelled next month.
 */
package ir.lorleria.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ir.lorleria.app.R

internal object `ComposableSingletons$JalaliDatePickerKt` {
  /**
   * Because the icon is AutoMirrored, this arrow flips to point right under a right-to-left layout
   * direction, while its description still means previous month.
   */
  internal val `lambda$-2145827254`: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
        contentDescription = stringResource(R.string.date_previous_month),
        tint = MaterialTheme.colorScheme.onSurface,
    )
  }

  /**
   * The content description is resolved with stringResource during composition, so it follows the
   * current locale.
   */
  internal val `lambda$-211097343`: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
        contentDescription = stringResource(R.string.date_next_month),
        tint = MaterialTheme.colorScheme.onSurface,
    )
  }

  internal val `lambda$-437862400`: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
        contentDescription = stringResource(R.string.date_previous_month),
        tint = MaterialTheme.colorScheme.onSurface,
    )
  }

  internal val `lambda$-795274007`: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
        contentDescription = stringResource(R.string.date_next_month),
        tint = MaterialTheme.colorScheme.onSurface,
    )
  }
}
