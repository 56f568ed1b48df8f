/*
 * Holds four identical composable lambdas for lazy list items, each an empty Spacer exactly
 * WHEEL_ITEM_HEIGHT tall, so a blank item is the same height as a wheel row.
 */
package ir.lorleria.app.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object `ComposableSingletons$LorleriaTimePickerKt` {
  /**
   * The LazyItemScope receiver matches the content type of LazyListScope.item, so this lambda can
   * be passed there directly.
   */
  internal val `lambda$-1133041879`: @Composable LazyItemScope.() -> Unit = {
    Spacer(
        modifier = Modifier.height(WHEEL_ITEM_HEIGHT),
    )
  }

  internal val `lambda$-1769596501`: @Composable LazyItemScope.() -> Unit = {
    Spacer(
        modifier = Modifier.height(WHEEL_ITEM_HEIGHT),
    )
  }

  internal val `lambda$-992886990`: @Composable LazyItemScope.() -> Unit = {
    Spacer(
        modifier = Modifier.height(WHEEL_ITEM_HEIGHT),
    )
  }

  internal val `lambda$696164458`: @Composable LazyItemScope.() -> Unit = {
    Spacer(
        modifier = Modifier.height(WHEEL_ITEM_HEIGHT),
    )
  }
}
