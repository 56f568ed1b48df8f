/*
 * Holds two composable lambdas, each drawing one icon, kept as fields of an object so that each
 * lambda is a single shared instance.
 */
package ir.lorleria.app.ui.screens.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ir.lorleria.app.R

object `ComposableSingletons$SettingsScreenKt` {
  /**
   * Search icon with no content description, so accessibility services skip it; it uses the
   * theme's onSurfaceVariant tint.
   */
  internal val `lambda$1043859220`: @Composable () -> Unit =
    {
      Icon(imageVector = Icons.Default.Search, null, modifier =
        Modifier.padding(3.dp), MaterialTheme.colorScheme.onSurfaceVariant)
    }

  /**
   * Back arrow that mirrors in right-to-left layouts, labelled by the common_back string resource.
   */
  internal val `lambda$-361732491`: @Composable () -> Unit =
    {
      Icon(imageVector =
        Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.common_back), tint =
        MaterialTheme.colorScheme.onSurface)
    }
}
