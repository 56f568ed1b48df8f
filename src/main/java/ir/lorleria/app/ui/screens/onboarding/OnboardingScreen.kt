/*
 * Runs the first-launch intro as a horizontal pager over a fixed list of pages, a brand splash
 * followed by four feature pages. A top bar offers skip, and a bottom bar holds dots, a text
 * counter and previous/next buttons. The pager's current page drives the rest: which buttons show,
 * the main button's label and action, the dot widths and the counter. Leaving the intro, by skip
 * or by the main button on the last page, only calls the caller's onDone. Every animation reads
 * LocalMotionEnabled and falls back to instant jumps or fixed resting positions when motion is
 * off.
 */
package ir.lorleria.app.ui.screens.onboarding

import androidx.annotation.StringRes
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.ui.auth.AuthBackdrop
import ir.lorleria.app.ui.auth.AuthBrandMark
import ir.lorleria.app.ui.auth.AuthEntrance
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.theme.LocalMotionEnabled
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaColors
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.launch

/**
 * Order here is pager order: index 0 is the splash, and the last index is where the main button
 * turns into start. The page count, the dots and the counter's total all come from this list's
 * size, so adding an entry needs no other change.
 */
private val PAGES: List<IntroPage> = listOf(
    IntroPage.Splash,
    IntroPage.Feature(Icons.Filled.Edit, R.string.onboarding_capture_title, R.string.onboarding_capture_body),
    IntroPage.Feature(Icons.Filled.Star, R.string.onboarding_focus_title, R.string.onboarding_focus_body),
    IntroPage.Feature(Icons.Filled.Refresh, R.string.onboarding_restart_title, R.string.onboarding_restart_body),
    IntroPage.Feature(Icons.Filled.Notifications, R.string.onboarding_reminders_title, R.string.onboarding_reminders_body),
)

/** One intro page: the brand splash, or a feature with its icon, title and body. */
private sealed interface IntroPage {
    // Page with no data of its own; the pager maps it to SplashPage.
    data object Splash : IntroPage

    // Title and body are string resource ids, resolved with stringResource when FeaturePage
    // composes, so they follow the current locale.
    data class Feature(val icon: ImageVector, @StringRes val title: Int, @StringRes val body: Int) : IntroPage
}

/** Callback that replays the intro; a no-op unless provided. */
val LocalReplayIntro = staticCompositionLocalOf<() -> Unit> { {} }

/**
 * Shared factor: it halves the pager fade, so a page one width away drops to 0.5 alpha, and it
 * turns a canvas extent into a disc radius.
 */
private const val HALF = 0.5f
/**
 * Duration of one direction of the breathe; with RepeatMode.Reverse a full grow-and-shrink cycle
 * takes twice this, 5600 ms.
 */
private const val BREATHE_MS = 2800
/**
 * Breathe value used as the fixed start when motion is off; with the min and range below it gives
 * a disc at 0.91 of full radius.
 */
private const val BREATHE_MID = 0.5f
/**
 * The disc radius is disc * (breathe * range + min), so breathe 0 gives 0.82 of the full radius
 * and breathe 1 gives 0.82 + 0.18 = 1.0, matching the gradient's radius.
 */
private const val BREATHE_MIN = 0.82f
private const val BREATHE_RANGE = 0.18f
/**
 * One full linear revolution of the splash dot, in ms.
 */
private const val ORBIT_MS = 7000
/**
 * Angle of the splash dot when motion is off. 0 degrees is right of centre, and since canvas y
 * grows downward, 40 degrees sits below and to the right.
 */
private const val ORBIT_REST_DEGREES = 40f
/**
 * Fractions of the stage's smaller side: on the 176 dp stage the dot orbits about 81 dp from
 * centre with a radius of about 6 dp, just inside the 88 dp disc edge.
 */
private const val ORBIT_RADIUS_FRACTION = 0.46f
private const val ORBIT_DOT_FRACTION = 0.035f
/**
 * The feature badge orbit is slower than the splash one, 9000 ms per turn versus 7000.
 */
private const val FEATURE_ORBIT_MS = 9000
/**
 * Resting angle of the first satellite with motion off; the second then rests at 320 degrees.
 */
private const val FEATURE_REST_DEGREES = 140f
/**
 * Degrees added to the first satellite's angle to place the second opposite it on the ring.
 */
private const val DRIFT_SECOND_OFFSET = 180f
private const val RING_ALPHA = 0.35f
/**
 * Ring radius as a fraction of the badge's smaller side: 0.4 * 168 dp = 67.2 dp, with satellites
 * of 0.03 * 168 ≈ 5 dp radius.
 */
private const val RING_RADIUS_FRACTION = 0.4f
private const val SATELLITE_FRACTION = 0.03f
private val RING_WIDTH = 1.5.dp
/**
 * Splash stage size; the 112 dp brand mark drawn on it leaves 32 dp of glow on each side.
 */
private val BRAND_STAGE_SIZE = 176.dp
private val SPLASH_MARK_SIZE = 112.dp
/**
 * The 104 dp icon tile has a 52 dp radius, inside the 67.2 dp ring, so the satellites circle
 * outside the tile.
 */
private val FEATURE_TILE_SIZE = 168.dp
private val FEATURE_ICON_TILE = 104.dp
private val FEATURE_ICON_SIZE = 48.dp
/**
 * Dots are 8 dp circles; the current one stretches to 24 dp, and CircleShape rounds its ends into
 * a pill.
 */
private val DOT_HEIGHT = 8.dp
private val DOT_WIDTH = 8.dp
private val ACTIVE_DOT_WIDTH = 24.dp

/**
 * Hosts the pager and both bars; onDone is called from the skip button and from the main button on
 * the last page.
 */
@Composable
fun OnboardingScreen(onDone: () -> Unit, modifier: Modifier = Modifier) {
    // The count lambda reads PAGES, so the page count stays in step with the list.
    val pagerState = rememberPagerState(pageCount = { PAGES.size })
    val scope = rememberCoroutineScope()
    val motion = LocalMotionEnabled.current
    // Recomputed on each recomposition from currentPage, which is what flips the main button to
    // start on the final page.
    val last = pagerState.currentPage == PAGES.lastIndex

    // Scroll calls are suspend functions, so they run in the screen's coroutine scope; with motion
    // off the pager jumps straight to the page.
    fun goTo(page: Int) {
        scope.launch { if (motion) pagerState.animateScrollToPage(page) else pagerState.scrollToPage(page) }
    }

    // AuthBackdrop comes first inside the Box, so the content column draws over it.
    Box(modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        AuthBackdrop()
        Column(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(Spacing.s6),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            // Top bar.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.onboarding_title),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.headlineLarge,
                )
                // Skip ends the intro from any page, including the splash.
                LorleriaButton(
                    text = stringResource(R.string.onboarding_skip),
                    onClick = onDone,
                    style = LorleriaButtonStyle.Ghost,
                )
            }

            // Pages leaving the centre fade towards half opacity and shrink slightly.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxWidth().weight(1f),
            ) { page ->
                Box(
                    Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            // Signed distance of this page from the settled position in page
                            // widths, made absolute so both sides fade alike. Reading it inside
                            // the graphicsLayer block updates the layer as the drag moves. At 0
                            // the page is opaque and full size; at 1 it has alpha 0.5 and scale
                            // 0.94.
                            val mag = abs(pagerState.getOffsetDistanceInPages(page))
                            alpha = 1f - HALF * mag
                            scaleX = 1f - mag * 0.06f
                            scaleY = scaleX
                        },
                ) {
                    // The when covers both IntroPage cases, so a new page kind needs a branch
                    // here.
                    when (val kind = PAGES[page]) {
                        IntroPage.Splash -> SplashPage()
                        is IntroPage.Feature -> FeaturePage(kind)
                    }
                }
            }

            // Bottom bar.
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.s3)) {
                Text(
                    text = stringResource(R.string.onboarding_tagline),
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center,
                )
                // Page dots are decorative; the progress text below is what accessibility reads.
                Row(
                    Modifier.fillMaxWidth().clearAndSetSemantics {},
                    horizontalArrangement = Arrangement.Center,
                ) {
                    // One dot per page, each with its own width animation, so the old and new
                    // current dots resize together.
                    repeat(PAGES.size) { index ->
                        val isCurrent = index == pagerState.currentPage
                        // Spring when motion is on, otherwise snap, so the width changes in a
                        // single frame.
                        val width by animateDpAsState(
                            targetValue = if (isCurrent) ACTIVE_DOT_WIDTH else DOT_WIDTH,
                            animationSpec = if (motion) spring() else snap(),
                            label = "intro-dot",
                        )
                        Box(
                            Modifier
                                .padding(horizontal = Spacing.s1)
                                .height(DOT_HEIGHT)
                                .width(width)
                                .background(
                                    color = if (isCurrent) MaterialTheme.colorScheme.primary
                                    else MaterialTheme.colorScheme.outline,
                                    shape = CircleShape,
                                ),
                        )
                    }
                }
                // Text progress alongside the dots — "page n of N" for a11y too.
                Text(
                    text = stringResource(
                        R.string.onboarding_progress,
                        PersianDigits.digits(pagerState.currentPage + 1),
                        PersianDigits.digits(PAGES.size),
                    ),
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                    textAlign = TextAlign.Center,
                )
                // When the previous button is absent, the main button's weight makes it fill the
                // whole row.
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(Spacing.s2),
                ) {
                    // Hidden on the splash, index 0, since there is no earlier page.
                    if (pagerState.currentPage > 0) {
                        LorleriaButton(
                            text = stringResource(R.string.onboarding_previous),
                            onClick = { goTo(pagerState.currentPage - 1) },
                            style = LorleriaButtonStyle.Ghost,
                            modifier = Modifier.weight(1f),
                        )
                    }
                    // Reads last: on the final page the label becomes start and the click calls
                    // onDone instead of scrolling; elsewhere it moves forward one page.
                    LorleriaButton(
                        text = stringResource(if (last) R.string.onboarding_start else R.string.onboarding_next),
                        onClick = { if (last) onDone() else goTo(pagerState.currentPage + 1) },
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}

/**
 * Hands the splash content to AuthEntrance, the same wrapper FeaturePage uses.
 */
@Composable
private fun SplashPage() {
    // The brand stage, app name and greeting, shown with the shared entrance animation.
    AuthEntrance(`ComposableSingletons$OnboardingScreenKt`.`lambda$-242392911`)
}

/**
 * The brand mark inside a breathing disc, with one accent dot orbiting it.
 * With motion off the disc rests at its middle size and the dot at a fixed angle.
 */
@Composable
internal fun BrandStage() {
    val cs = MaterialTheme.colorScheme
    val lorleria = MaterialTheme.lorleriaColors
    val motion = LocalMotionEnabled.current
    // Breathe value from 0 to 1. It starts at 0 to grow when motion is on, or at BREATHE_MID to
    // hold the middle size. remember has no key, so this start value is fixed at first
    // composition.
    val breathe = remember { Animatable(if (motion) 0f else BREATHE_MID) }
    // Keyed on motion: the infinite animateTo only ends by cancellation, so the effect is
    // restarted or cancelled whenever the motion setting changes.
    LaunchedEffect(motion) {
        if (motion) {
            breathe.animateTo(
                1f,
                infiniteRepeatable(tween(BREATHE_MS, easing = FastOutSlowInEasing), RepeatMode.Reverse),
            )
        }
    }
    // Both branches yield a State<Float>, so the drawing code reads angle.value without knowing
    // whether motion is on.
    val angle: State<Float> = if (motion) {
        rememberInfiniteTransition(label = "intro-orbit").animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(tween(ORBIT_MS, easing = LinearEasing)),
            label = "intro-orbit-angle",
        )
    } else {
        remember { mutableFloatStateOf(ORBIT_REST_DEGREES) }
    }
    Box(Modifier.size(BRAND_STAGE_SIZE), contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize()) {
            // minDimension keeps the drawing circular even if the box were not square; at the
            // fixed 176 dp size it is 176 dp, so the glow reaches 88 dp.
            val extent = size.minDimension
            val center = this.center
            val disc = extent * HALF
            // Hero disc: a soft radial glow scaled by the breathe animation.
            drawCircle(
                brush = Brush.radialGradient(
                    listOf(cs.primaryContainer, cs.primaryContainer.copy(alpha = 0f)),
                    center = center,
                    radius = disc,
                ),
                radius = disc * (breathe.value * BREATHE_RANGE + BREATHE_MIN),
                center = center,
            )
            // Orbiting accent dot.
            val theta = Math.toRadians(angle.value.toDouble())
            // At 90 degrees cos is 0 and sin is 1, so the dot sits straight below centre;
            // increasing angle moves it clockwise on screen.
            val orbitR = extent * ORBIT_RADIUS_FRACTION
            drawCircle(
                color = lorleria.accent,
                radius = extent * ORBIT_DOT_FRACTION,
                center = Offset(
                    x = center.x + (cos(theta) * orbitR).toFloat(),
                    y = center.y + (orbitR * sin(theta)).toFloat(),
                ),
            )
        }
        // Composed after the Canvas, so the brand mark draws on top of the glow and the dot.
        AuthBrandMark(markSize = SPLASH_MARK_SIZE)
    }
}

@Composable
private fun FeaturePage(feature: IntroPage.Feature) {
    // Same AuthEntrance wrapper as the splash, so both kinds of page enter with the shared
    // animation.
    AuthEntrance {
        Column(
            Modifier.fillMaxSize().padding(horizontal = 0.dp, vertical = Spacing.s6),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Art, title and body stack centred, with an s6 gap and then an s3 gap.
            FeatureArt(feature.icon)
            Spacer(Modifier.size(Spacing.s6))
            Text(
                text = stringResource(feature.title),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.size(Spacing.s3))
            Text(
                text = stringResource(feature.body),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * A feature page's badge: a soft disc with a faint ring, two satellites half a turn
 * apart travelling the ring, and the page icon on a round tile in the middle.
 */
@Composable
private fun FeatureArt(icon: ImageVector) {
    val cs = MaterialTheme.colorScheme
    val lorleria = MaterialTheme.lorleriaColors
    val motion = LocalMotionEnabled.current
    // Same pattern as BrandStage: a looping 0 to 360 angle with motion on, a fixed 140 degrees
    // otherwise.
    val angle: State<Float> = if (motion) {
        rememberInfiniteTransition(label = "intro-feature").animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(tween(FEATURE_ORBIT_MS, easing = LinearEasing)),
            label = "intro-feature-angle",
        )
    } else {
        remember { mutableFloatStateOf(FEATURE_REST_DEGREES) }
    }
    Box(Modifier.size(FEATURE_TILE_SIZE), contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize()) {
            // On the 168 dp badge the soft disc fills the whole 84 dp radius and fades to
            // transparent at its edge.
            val extent = size.minDimension
            val center = this.center
            val radius = extent * HALF
            drawCircle(
                brush = Brush.radialGradient(
                    listOf(cs.secondaryContainer, cs.secondaryContainer.copy(alpha = 0f)),
                    center = center,
                    radius = radius,
                ),
                radius = radius,
                center = center,
            )
            // The satellites use this same radius, so they travel exactly on the ring.
            val orbitR = extent * RING_RADIUS_FRACTION
            // Stroke style draws only the outline; RING_WIDTH is converted to pixels with the draw
            // scope's density.
            drawCircle(
                color = cs.primary.copy(alpha = RING_ALPHA),
                radius = orbitR,
                center = center,
                style = Stroke(width = RING_WIDTH.toPx()),
            )
            // Two satellites on the ring, the second trailing half a turn behind.
            listOf(
                angle.value to lorleria.accent,
                angle.value + DRIFT_SECOND_OFFSET to cs.primary,
            ).forEach { (degrees, tint) ->
                val theta = Math.toRadians(degrees.toDouble())
                // At angle 0 the first satellite is right of centre and the second, at 180
                // degrees, is left of it.
                drawCircle(
                    color = tint,
                    radius = SATELLITE_FRACTION * extent,
                    center = Offset(
                        x = center.x + (cos(theta) * orbitR).toFloat(),
                        y = center.y + (orbitR * sin(theta)).toFloat(),
                    ),
                )
            }
        }
        // Composed after the Canvas, so the tile covers the disc's centre but not the ring, whose
        // 67.2 dp radius lies outside the tile's 52 dp.
        Box(
            Modifier.size(FEATURE_ICON_TILE).background(cs.primaryContainer, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // A null content description leaves the icon unlabelled for accessibility; the title
            // and body texts carry the page's meaning.
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(FEATURE_ICON_SIZE),
                tint = cs.onPrimaryContainer,
            )
        }
    }
}
