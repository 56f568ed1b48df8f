/*
 * Turns a navigation back-stack entry into the screen it shows, for the five bottom-bar tabs in
 * the enum and four extra routes: list detail, plus, settings and reminders. LorleriaScreen reads
 * the entry's route, builds one sync-refresh model and the navigation lambdas, and provides the
 * plus, settings and reminders openers as composition locals to whichever screen it composes. The
 * `when` on the route then picks the screen. Each non-tab screen's back action pops the stack, or
 * navigates to a fixed tab through backTo when there is nothing to pop.
 */
package ir.lorleria.app.ui.navigation

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Today
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import ir.lorleria.app.R
import ir.lorleria.app.ui.plan.LocalOpenPlus
import ir.lorleria.app.ui.screens.ScreenSkeleton
import ir.lorleria.app.ui.screens.archive.ArchiveScreen
import ir.lorleria.app.ui.screens.inbox.InboxScreen
import ir.lorleria.app.ui.screens.lists.ListDetailScreen
import ir.lorleria.app.ui.screens.lists.ListsScreen
import ir.lorleria.app.ui.screens.me.MeScreen
import ir.lorleria.app.ui.screens.plus.PlusScreen
import ir.lorleria.app.ui.screens.reminders.RemindersScreen
import ir.lorleria.app.ui.screens.settings.SettingsScreen
import ir.lorleria.app.ui.screens.today.TodayScreen
import ir.lorleria.app.ui.sync.SyncRefreshViewModel

/** The bottom-bar tabs, in tab order; [Today] is the start destination. */
enum class LorleriaDestination(val route: String, @StringRes val label: Int, val icon: ImageVector) {
    /**
     * Each route string is compared verbatim with the entry's destination route in LorleriaScreen,
     * so it must differ from every other route, including the constants below.
     */
    Today("today", R.string.nav_today, Icons.Filled.Today),
    Inbox("inbox", R.string.nav_inbox, Icons.Filled.Inbox),
    Lists("lists", R.string.nav_lists, Icons.AutoMirrored.Filled.List),
    Archive("archive", R.string.nav_archive, Icons.Filled.Archive),
    Me("me", R.string.nav_me, Icons.Filled.Person),
}

/**
 * This is the registered pattern with its placeholder. The destination route reports this pattern
 * rather than the filled-in path, which is why LorleriaScreen matches on this constant and not on
 * a listDetailRoute result.
 */
const val LIST_DETAIL_ROUTE = "lists/{listId}"
const val PLUS_ROUTE = "plus"
const val SETTINGS_ROUTE = "settings"
const val REMINDERS_ROUTE = "reminders"

/**
 * Fills the placeholder of LIST_DETAIL_ROUTE, so listDetailRoute("abc") yields "lists/abc".
 */
fun listDetailRoute(id: String): String = "lists/$id"

/** "Open the settings / reminders screen" affordance no tab-screen owns. */
val LocalOpenSettings =
    compositionLocalOf<(() -> Unit)?> { null }
/**
 * Both default to null, so a screen composed outside LorleriaScreen's provider gets no action.
 * LorleriaScreen always supplies non-null lambdas.
 */
val LocalOpenReminders =
    compositionLocalOf<(() -> Unit)?> { null }

/** Pops the back stack; if there is nothing to pop, navigates to [route] instead. */
private fun NavController.backTo(route: String) {
    // popBackStack returns false when nothing could be popped. The fallback then opens the tab
    // instead, and launchSingleTop keeps that tab from being stacked twice if it is already on
    // top.
    if (!popBackStack()) {
        navigate(route) { launchSingleTop = true }
    }
}

/** The one home of the entry → real-screen mapping. */
@Composable
fun LorleriaScreen(
    navController: NavController,
    entry: NavBackStackEntry,
) {
    // A null or unmatched route falls through to the else branch.
    val route = entry.destination.route
    // One sync-refresh affordance for the refreshable tab screens: the model +
    // refreshing flag live here, hoisted like LocalOpenPlus.
    val syncModel: SyncRefreshViewModel = hiltViewModel()
    val refreshing by syncModel.refreshing.collectAsStateWithLifecycle()
    // Keyed on the model so the same function instance is reused across recompositions while the
    // model is unchanged.
    val onRefresh = remember(syncModel) { syncModel::refresh }
    // The entry action is hoisted: it is available regardless of which tab is current.
    val openPlus = remember(navController) { { navController.navigate(PLUS_ROUTE) } }
    val openSettings =
        remember(navController) { { navController.navigate(SETTINGS_ROUTE) } }
    val openReminders =
        remember(
            navController,
        ) { { navController.navigate(REMINDERS_ROUTE) } }
    // Every screen composed below, tabs included, can read these three openers.
    CompositionLocalProvider(
        LocalOpenPlus provides openPlus,
        LocalOpenSettings provides openSettings,
        LocalOpenReminders provides openReminders,
    ) {
        when (route) {
            LorleriaDestination.Today.route -> TodayScreen(refreshing = refreshing, onRefresh = onRefresh)
            LorleriaDestination.Inbox.route -> InboxScreen(refreshing = refreshing, onRefresh = onRefresh)
            LorleriaDestination.Lists.route -> {
                // Remembered per navController, so ListsScreen gets a stable callback that pushes
                // the detail route for the chosen list id.
                val openList = remember(navController) {
                    { id: String -> navController.navigate(listDetailRoute(id)) }
                }
                ListsScreen(onOpenList = openList, refreshing = refreshing, onRefresh = onRefresh)
            }
            LorleriaDestination.Archive.route -> ArchiveScreen(refreshing = refreshing, onRefresh = onRefresh)

            LorleriaDestination.Me.route -> MeScreen(refreshing = refreshing, onRefresh = onRefresh)

            // Matches any list id, because the route compared here is the pattern.
            LIST_DETAIL_ROUTE -> {
                val back = remember(
                    navController,
                ) { { navController.backTo(LorleriaDestination.Lists.route) } }
                ListDetailScreen(onBack = back, refreshing = refreshing, onRefresh = onRefresh)
            }
            PLUS_ROUTE -> {
                val back = remember(
                    navController,
                ) { { navController.backTo(LorleriaDestination.Me.route) } }
                PlusScreen(onBack = back, refreshing = refreshing, onRefresh = onRefresh)
            }
            SETTINGS_ROUTE -> {
                val back = remember(
                    navController,
                ) { { navController.backTo(LorleriaDestination.Me.route) } }
                // Unlike the other screens, settings and reminders receive only a back action,
                // with no refreshing flag or refresh callback.
                SettingsScreen(onBack = back)
            }
            REMINDERS_ROUTE -> {
                val back = remember(
                    navController,
                ) { { navController.backTo(LorleriaDestination.Me.route) } }
                RemindersScreen(onBack = back)
            }
            else -> {
                val destination =
                    LorleriaDestination.entries.firstOrNull { it.route == route }
                destination?.label?.let { labelRes ->
                    ScreenSkeleton(title = stringResource(labelRes))
                }
            }
        }
    }
}
