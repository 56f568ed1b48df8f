/*
 * Hosts the app shell: a Scaffold with a bottom bar, a width-capped content column with a sync
 * indicator, and a NavHost in which every route renders through the single `screen` lambda passed
 * in by the caller. The current back stack entry drives which bottom-bar item is highlighted.
 * Bottom-bar selections and requests emitted by `PlusRequests` both go to the same navController.
 * Page transitions are chosen once per composition from the motion setting.
 */
package ir.lorleria.app.ui.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import ir.lorleria.app.data.sync.SyncStatus
import ir.lorleria.app.ui.plan.PlusRequests
import ir.lorleria.app.ui.sync.SyncIndicator
import ir.lorleria.app.ui.theme.LocalMotionEnabled

/**
 * Duration in milliseconds, shared by the fade-in, scale-in and fade-out transitions.
 */
private const val PAGE_FADE_MS = 220
/**
 * Entering pages grow from 98% of full size to 100% while they fade in.
 */
private const val PAGE_SCALE = 0.98f

@Composable
fun LorleriaNavigation(
    modifier: Modifier = Modifier,
    syncStatus: SyncStatus = SyncStatus.Idle,
    onOpenIssues: () -> Unit = {},
    screen: @Composable (NavHostController, NavBackStackEntry) -> Unit,
) {
    val navController = rememberNavController()
    // This is read as state, so the bottom bar recomposes on every navigation; it is null until
    // the graph has a current entry.
    val currentRoute =
        navController.currentBackStackEntryAsState().value?.destination?.route
    // Keyed on the controller, so the collector is restarted only if the controller changes. Each
    // emitted request navigates to the plus route with default options.
    LaunchedEffect(navController) {
        PlusRequests.requests.collect { navController.navigate(PLUS_ROUTE) }
    }
    Scaffold(
        modifier = modifier,
        bottomBar = {
            LorleriaBottomBar(
                currentRoute = currentRoute,
                onSelect = { destination ->
                    navController.navigate(destination.route) {
                        // Popping to the graph root with `saveState`, together with
                        // `restoreState`, lets each tab return to its own saved stack.
                        // `launchSingleTop` stops a reselected tab from being stacked twice.
                        popUpTo(navController.graph.id) { saveState = true }
                        launchSingleTop = true
                        restoreState = true
                    }
                },
            )
        },
    ) { innerPadding ->
        Box(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            contentAlignment = Alignment.Center,
        ) {
            // The column fills the available width up to the cap; on wider screens the Box centers
            // it.
            Column(
                modifier = Modifier
                    .widthIn(max = LORLERIA_CONTENT_MAX_WIDTH)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .testTag(LORLERIA_CONTENT_TAG),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The indicator sits above the NavHost, so it stays visible on every route.
                SyncIndicator(status = syncStatus, onOpenIssues = onOpenIssues)
                val motion = LocalMotionEnabled.current
                // With motion disabled, pages switch without animation.
                val enter = if (motion) {
                    fadeIn(tween(PAGE_FADE_MS)) +
                        scaleIn(
                            animationSpec = tween(PAGE_FADE_MS),
                            initialScale = PAGE_SCALE,
                        )
                } else {
                    EnterTransition.None
                }
                val exit = if (motion) {
                    fadeOut(tween(PAGE_FADE_MS))
                } else {
                    ExitTransition.None
                }
                // The same transitions are reused for back navigation, so pops look the same as
                // forward moves.
                NavHost(
                    navController = navController,
                    startDestination = LorleriaDestination.Today.route,
                    enterTransition = { enter },
                    exitTransition = { exit },
                    popEnterTransition = { enter },
                    popExitTransition = { exit },
                ) {
                    // Registers one route per destination. Every route calls the same lambda, so
                    // `screen` must pick what to show from the entry's route.
                    LorleriaDestination.entries.forEach { destination ->
                        composable(destination.route) { entry ->
                            screen(navController, entry)
                        }
                    }
                    // These routes have no bottom-bar entry and are reached only through navigate
                    // calls.
                    composable(LIST_DETAIL_ROUTE) { entry ->
                        screen(navController, entry)
                    }
                    composable(PLUS_ROUTE) { entry -> screen(navController, entry) }
                    composable(SETTINGS_ROUTE) { entry -> screen(navController, entry) }
                    composable(REMINDERS_ROUTE) { entry -> screen(navController, entry) }
                }
            }
        }
    }
}

/** Test tag on the constrained content column. */
internal const val LORLERIA_CONTENT_TAG = "lorleria-shell-content"

/**
 * Caps content width so layouts stay readable on tablets and in landscape.
 */
internal val LORLERIA_CONTENT_MAX_WIDTH: Dp = 720.dp
