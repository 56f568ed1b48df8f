package ir.lorleria.app.ui.theme

import androidx.compose.ui.unit.dp

/** Spacing scale on a 4 dp grid. */
object Spacing {
    val s1 = 4.dp
    val s2 = 8.dp
    val s3 = 12.dp
    val s4 = 16.dp
    val s5 = 20.dp
    val s6 = 24.dp
    val s8 = 32.dp
}

/**
 * Smallest width and height of anything tappable. A plain value, not a composable getter, so
 * non-composable modifier helpers can read it too.
 */
val lorleriaTouchTarget = 48.dp
