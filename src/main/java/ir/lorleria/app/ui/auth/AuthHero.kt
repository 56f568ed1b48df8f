/*
 * Draws the animated parts of the sign-in screen: a drifting glow backdrop, a badge whose check
 * stroke draws itself, and a wrapper that fades and slides its content in. Each composable reads
 * LocalMotionEnabled and either runs an animation or falls back to a fixed state value. Both
 * branches yield a value read through `.value`, so the drawing code is the same either way. The
 * three composables share no state with each other.
 */
package ir.lorleria.app.ui.auth

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ir.lorleria.app.ui.theme.LocalMotionEnabled

/**
 * Each half of the reversing drift takes this long, so a full 0→1→0 round trip spans two of these
 * cycles.
 */
private const val BACKDROP_CYCLE_MS = 9000
private const val DRAW_MS = 900
private const val FLOAT_MS = 2600
private const val ENTER_MS = 420
/**
 * The slide starts content this fraction of its height below its place, e.g. a 240 px tall block
 * starts 30 px lower.
 */
private const val ENTER_LIFT_DIVISOR = 8
private val MARK_SIZE = 72.dp
private val FLOAT_DP = 4.dp

/**
 * The slowly drifting tinted-glow backdrop behind the sign-in stage
 * (0→1→0 drift over 9 s). Three radial glows in the active palette,
 * moving around fixed anchors.
 * Static (no animation) under reduce motion.
 */
@Composable
fun AuthBackdrop(modifier: Modifier = Modifier) {
    val colors = MaterialTheme.colorScheme
    val motionEnabled = LocalMotionEnabled.current
    // Under reduce motion the phase is pinned at 0.5, so the glows sit midway along their paths
    // instead of at either end.
    val drift = if (motionEnabled) {
        rememberInfiniteTransition(label = "auth-backdrop").animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(BACKDROP_CYCLE_MS, easing = LinearOutSlowInEasing),
                repeatMode = RepeatMode.Reverse,
            ),
            label = "auth-drift",
        )
    } else {
        remember { mutableFloatStateOf(0.5f) }
    }
    Canvas(modifier = modifier.fillMaxSize()) {
        val phase = drift.value
        val w = size.width
        val h = size.height
        // At phase 0 the first glow is centred at 0.15w and the second at 0.95w. At phase 1 they
        // reach 0.30w and 0.80w, moving towards each other. Over the same span the third glow
        // moves from (0.40w, 0.92h) to (0.50w, 0.84h). All radii scale with width only.
        val dx = 0.15f * phase
        glow(Offset(w * (0.15f + dx), h * 0.12f), w * 0.60f, colors.primary)
        glow(Offset(w * (0.95f - dx), h * 0.42f), w * 0.55f, colors.secondary)
        glow(Offset(w * (0.40f + 0.10f * phase), h * (0.92f - 0.08f * phase)), w * 0.70f, colors.tertiary)
    }
}

/** A radial glow fading from [color] at [center] to transparent at [radius]. */
private fun DrawScope.glow(
    center: Offset,
    radius: Float,
    color: Color,
) {
    // The circle uses the gradient's own radius, so the colour reaches full transparency exactly
    // at the circle's edge and leaves no hard rim.
    drawCircle(
        brush =
            Brush.radialGradient(
                colors = listOf(color, color.copy(alpha = 0f)),
                center = center,
                radius = radius,
            ),
        radius = radius,
        center = center,
    )
}

/**
 * The Lorleria brand mark: a soft tonal badge carrying a check stroke
 * that draws itself once (900 ms), then a 4 dp float bob on a 2.6 s
 * cycle. Reduce motion draws the mark statically with no float.
 */
@Composable
fun AuthBrandMark(
    modifier: Modifier = Modifier,
    markSize: Dp = MARK_SIZE,
) {
    val colors = MaterialTheme.colorScheme
    val motionEnabled = LocalMotionEnabled.current
    // Under reduce motion this starts at 1, so even the first frame shows the finished check. The
    // effect below is keyed on motionEnabled, so turning motion off later snaps any partial draw
    // to complete.
    val draw = remember { Animatable(if (motionEnabled) 0f else 1f) }
    LaunchedEffect(motionEnabled) {
        if (motionEnabled) {
            draw.animateTo(1f, tween(DRAW_MS, easing = FastOutSlowInEasing))
        } else {
            draw.snapTo(1f)
        }
    }
    // Under reduce motion lift stays 0, so the translation below is always zero.
    val lift = if (motionEnabled) {
        rememberInfiniteTransition(label = "auth-mark").animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(FLOAT_MS, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse,
            ),
            label = "auth-lift",
        )
    } else {
        remember { mutableFloatStateOf(0f) }
    }
    Box(
        modifier =
            modifier
                .size(markSize)
                .graphicsLayer { translationY = -lift.value * FLOAT_DP.toPx() }
                .background(colors.primaryContainer, MaterialTheme.shapes.large),
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Path points are fractions of the shorter side. For c = 200 px the check runs
            // (52,104) → (86,138) → (148,68).
            val c = size.minDimension
            val check =
                Path().apply {
                    moveTo(0.26f * c, 0.52f * c)
                    lineTo(0.43f * c, 0.69f * c)
                    lineTo(0.74f * c, 0.34f * c)
                }
            // Only the drawn fraction of the check is stroked.
            val measure = PathMeasure()
            measure.setPath(check, false)
            val drawn = Path()
            // The segment covers the fraction draw.value of the whole two-leg length, so at 0.5 it
            // may stop partway along either leg. At 0 it is empty and nothing is stroked.
            measure.getSegment(0f, measure.length * draw.value, drawn, true)
            drawPath(
                path = drawn,
                color = colors.onPrimaryContainer,
                style = Stroke(width = 0.12f * c, cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
            // The accent dot is drawn after the check, so it sits on top. Its radius grows with
            // the same progress, from 0 up to 0.09c.
            drawCircle(
                color = colors.tertiaryContainer,
                radius = 0.09f * c * draw.value,
                center = Offset(0.78f * c, 0.24f * c),
            )
        }
    }
}

/**
 * One-shot entrance: the content fades and slides up into place over
 * 420 ms on first composition. Under reduce motion the content shows
 * immediately with no slide.
 */
@Composable
fun AuthEntrance(content: @Composable () -> Unit) {
    val motionEnabled = LocalMotionEnabled.current
    // With motion off the state starts visible, so there is no enter transition to run. With
    // motion on it starts hidden, and the Unit-keyed effect flips it once after the first
    // composition, which plays the enter animation.
    val visible = remember { MutableTransitionState(!motionEnabled) }
    LaunchedEffect(Unit) { visible.targetState = true }
    AnimatedVisibility(
        visibleState = visible,
        enter =
            fadeIn(tween(ENTER_MS)) +
                slideInVertically(tween(ENTER_MS)) { height -> height / ENTER_LIFT_DIVISOR },
    ) {
        content()
    }
}
