/*
 * Animates the wheel's list until the item at index is the first visible item.
 */
package ir.lorleria.app.ui.components

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToWheelIndex(
    listState: LazyListState,
    index: Int,
) {
    listState.animateScrollToItem(index)
}
