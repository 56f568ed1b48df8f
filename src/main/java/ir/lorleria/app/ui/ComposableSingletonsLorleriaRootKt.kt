/*
 * Keeps two composable lambdas in one object and returns them through internal getters, so each
 * getter hands back the stored lambda rather than building a new one per call.
 */
package ir.lorleria.app.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import ir.lorleria.app.ui.navigation.LorleriaScreen
import ir.lorleria.app.ui.reminders.OpenTaskSheet

internal object `ComposableSingletons$LorleriaRootKt` {
  private var `lambda$419246076`: @Composable () -> Unit = {
    OpenTaskSheet()
  }

  /**
   * Passes both navigation arguments unchanged to LorleriaScreen, in the order received.
   */
  private var `_lambda$_264930994`: @Composable (NavController, NavBackStackEntry) -> Unit =
    { navController, entry ->
      LorleriaScreen(navController, entry)
    }

  internal fun `getLambda$419246076`(): @Composable () -> Unit {
    return `lambda$419246076`
  }

  internal fun `getLambda$_264930994`(): @Composable (NavController, NavBackStackEntry) -> Unit {
    return `_lambda$_264930994`
  }
}
