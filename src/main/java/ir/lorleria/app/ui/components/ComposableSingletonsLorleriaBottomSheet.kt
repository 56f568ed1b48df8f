/*
 * Holds one composable lambda that draws the default Material 3 bottom sheet drag handle; as an
 * object val, it is created only once.
 */
package ir.lorleria.app.ui.components

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$LorleriaBottomSheetKt` {
  @OptIn(ExperimentalMaterial3Api::class)
  internal val `lambda$-1488453119`: @Composable () -> Unit = {
    BottomSheetDefaults.DragHandle()
  }
}
