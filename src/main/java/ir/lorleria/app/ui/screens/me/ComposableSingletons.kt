/*
 * Keeps one composable lambda in an object so every caller shares a single instance.
 */
package ir.lorleria.app.ui.screens.me

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import ir.lorleria.app.R

/** Singleton lambdas for composables in this package. */
internal object ComposableSingletons {
    /**
     * Draws the filled Refresh icon in the primary colour, with its content description read from
     * plan_refresh during composition.
     */
    internal val refreshPlanIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Refresh,
            contentDescription = stringResource(R.string.plan_refresh),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}
