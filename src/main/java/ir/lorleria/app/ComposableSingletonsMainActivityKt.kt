package ir.lorleria.app

import androidx.compose.runtime.Composable
import ir.lorleria.app.ui.LorleriaRoot

/**
 * Holds the root content once, so every reference gets the same lambda.
 */
object `ComposableSingletons$MainActivityKt` {
    // Root content of MainActivity: the app's root composable with its default arguments.
    internal val `lambda$1327343182`: @Composable () -> Unit = {
        LorleriaRoot()
    }
}
