/*
 * Wraps content in Material 3 pull-to-refresh with the app's indicator colours, pinned to the top
 * centre. The caller owns the `refreshing` flag: `onRefresh` only signals the gesture. The spinner
 * stays visible until the caller sets the flag back to false.
 */
package ir.lorleria.app.ui.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * `PullToRefreshBox` wrapping [content] with the app's indicator styling
 * (primary indicator on a secondary-container circle), aligned to the top centre.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LorleriaPullRefresh(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // One state object is shared by the box and the indicator, so the indicator follows the drag
    // distance the box tracks.
    val state = rememberPullToRefreshState()
    // `refreshing` goes to both the box and the indicator, so gesture handling and the spinner
    // always agree.
    PullToRefreshBox(
        isRefreshing = refreshing,
        onRefresh = onRefresh,
        modifier = modifier,
        state = state,
        indicator = {
            PullToRefreshDefaults.Indicator(
                state = state,
                isRefreshing = refreshing,
                modifier = Modifier.align(Alignment.TopCenter),
                containerColor = MaterialTheme.colorScheme.secondaryContainer,
                color = MaterialTheme.colorScheme.primary,
            )
        },
        content = content,
    )
}
