package ir.lorleria.app.ui

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Completion feedback hook, invoked when a task completion happens.
 * Defaults to a no-op when no provider is present.
 */
val LocalCompletionTick = staticCompositionLocalOf<() -> Unit> { {} }
