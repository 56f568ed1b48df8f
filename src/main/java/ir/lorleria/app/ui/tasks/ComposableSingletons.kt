/*
 * Holds one composable lambda that draws the filled add icon, labelled with the checklist-add
 * string and tinted with the theme's onSurface color.
 */
package ir.lorleria.app.ui.tasks

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ir.lorleria.app.R

internal object ComposableSingletons {
  /**
   * Set once when the object loads, so every access returns the same lambda instance.
   */
  internal val addStepIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Add,
        stringResource(R.string.checklist_add),
        tint = MaterialTheme.colorScheme.onSurface)
  }
}
