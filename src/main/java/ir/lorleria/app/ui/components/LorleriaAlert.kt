/*
 * Builds the app's modal alert and a general dialog card in Compose. LorleriaAlert turns a tone
 * into an AlertPalette through alertPalette and shows it in a Dialog. The Dialog holds a hero band
 * (LorleriaAlertHero, which stacks AlertDecor, a halo ring and LorleriaAlertIcon) above the title,
 * body, optional note and buttons. Each animated piece keeps its own Animatable seeded from
 * LocalMotionEnabled; with motion off it starts at its end value 1f, so its entrance has nothing
 * to do. LorleriaDialogCard instead hosts caller content in a focusable Popup over a scrim,
 * routing every dismiss path through one dismiss guard.
 */
package ir.lorleria.app.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import ir.lorleria.app.ui.theme.LocalMotionEnabled
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaColors
import kotlinx.coroutines.launch

/**
 * The disc size sets both the icon disc and the halo ring, so the halo's scale is measured against
 * the disc's own size.
 */
private val HERO_HEIGHT = 128.dp
private val HERO_CORNER = 28.dp
private val ALERT_DISC_SIZE = 76.dp
private val ALERT_ICON_SIZE = 34.dp
private val QUESTION_MARK_SIZE = 40.sp
/**
 * Starting values for the entrance animations when motion is on, each animating up to 1f:
 * ALERT_ICON_FROM and CARD_FROM are scale factors, HALO_FROM and HALO_TRAVEL set the halo's scale
 * range, and the *_ALPHA values are fixed opacities.
 */
private const val ALERT_ICON_FROM = 0.4f
private const val CARD_FROM = 0.92f
private const val CARD_SPRING_DAMPING = 0.72f
private const val CARD_SPRING_STIFFNESS = 420f
private const val CARD_FADE_MS = 160
private const val HALO_FROM = 0.6f
private const val HALO_TRAVEL = 0.9f
private const val HALO_ALPHA = 0.35f
private const val DECOR_DOT_ALPHA = 0.55f
private const val DECOR_RING_ALPHA = 0.45f
private const val SCRIM_ALPHA = 0.45f
private const val NOTE_ALPHA = 0.8f
private val DIALOG_MAX_WIDTH = 380.dp

/**
 * Selects an alert's look through alertPalette; Warning and Error get the same colors and Danger
 * confirm style and differ only in icon.
 */
enum class LorleriaAlertTone { Success, Info, Question, Warning, Error }

/** How one tone is drawn: a null [icon] draws the question mark instead. */
private data class AlertPalette(
    val icon: ImageVector?,
    val iconTint: Color,
    val disc: Color,
    val band: Color,
    val decor: Color,
    val confirmStyle: LorleriaButtonStyle,
    val playful: Boolean,
)

/**
 * onDismiss is wired both to the Dialog's own dismiss request and to the optional second button,
 * so both paths call the same callback. onConfirm is called only from the confirm button and does
 * not remove the Dialog; it stays shown while the caller keeps it in composition.
 */
@Composable
fun LorleriaAlert(
    tone: LorleriaAlertTone,
    title: String,
    body: String,
    confirmText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    dismissText: String? = null,
    note: String? = null,
) {
    val palette = alertPalette(tone)
    val motionOn = LocalMotionEnabled.current
    /**
     * motionOn is read only when these values are first remembered, so toggling LocalMotionEnabled
     * later does not restart or reset the entrance. With motion off both start at 1f and the
     * animateTo calls below finish at once.
     */
    val scale = remember { Animatable(if (motionOn) CARD_FROM else 1f) }
    val alpha = remember { Animatable(if (motionOn) 0f else 1f) }
    /**
     * Keyed on Unit, so the entrance runs once each time the alert enters composition. The two
     * launches run the scale spring and the 160 ms fade side by side, not one after the other.
     */
    LaunchedEffect(Unit) {
        launch {
            scale.animateTo(1f, spring(dampingRatio = CARD_SPRING_DAMPING, stiffness = CARD_SPRING_STIFFNESS))
        }
        launch {
            alpha.animateTo(1f, tween(CARD_FADE_MS))
        }
    }

    /**
     * The Surface reads scale.value and alpha.value during composition, so the card recomposes on
     * each animation frame until both reach 1f.
     */
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier
                .scale(scale.value)
                .alpha(alpha.value),
            shape = MaterialTheme.shapes.large,
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 0.dp,
            shadowElevation = 6.dp,
        ) {
            // The hero band sits flush above the padded text column; that column centers its
            // children and spaces them by Spacing.s3.
            Column {
                LorleriaAlertHero(tone = tone)
                Column(
                    modifier = Modifier.padding(Spacing.s5, Spacing.s4),
                    verticalArrangement = Arrangement.spacedBy(Spacing.s3),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = title,
                        modifier = Modifier.semantics { heading() },
                        style = MaterialTheme.typography.headlineSmall,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                    Text(
                        text = body,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                    )
                    // The note is shown only when given and is dimmed to 80% opacity on top of the
                    // smaller label style.
                    if (note != null) {
                        Text(
                            text = note,
                            modifier = Modifier.alpha(NOTE_ALPHA),
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center,
                        )
                    }
                    // The confirm style follows the tone: Danger for Warning and Error, Primary
                    // for the rest.
                    LorleriaButton(
                        text = confirmText,
                        onClick = onConfirm,
                        modifier = Modifier.fillMaxWidth(),
                        style = palette.confirmStyle,
                    )
                    // A null dismissText leaves only the confirm button; the user can still close
                    // the alert through the Dialog's own dismiss request.
                    if (dismissText != null) {
                        LorleriaButton(
                            text = dismissText,
                            onClick = onDismiss,
                            modifier = Modifier.fillMaxWidth(),
                            style = LorleriaButtonStyle.Ghost,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Stacks the band decor, a one-shot halo and the icon in that order, so later children draw over
 * earlier ones. Its two animations run in separate LaunchedEffects and progress concurrently.
 * radial is a bouncy spring with damping 0.5 that can overshoot 1f, and halo is a 700 ms tween.
 */
@Composable
fun LorleriaAlertHero(
    tone: LorleriaAlertTone,
    modifier: Modifier = Modifier,
) {
    val palette = alertPalette(tone)
    val motionOn = LocalMotionEnabled.current
    val radial = remember { Animatable(if (motionOn) 0f else 1f) }
    val halo = remember { Animatable(if (motionOn) 0f else 1f) }
    LaunchedEffect(Unit) {
        radial.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 260f))
    }
    LaunchedEffect(Unit) {
        halo.animateTo(1f, tween(durationMillis = 700))
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(HERO_HEIGHT)
            .clip(RoundedCornerShape(HERO_CORNER, HERO_CORNER, 0.dp, 0.dp))
            .clipToBounds()
            .background(palette.band),
        contentAlignment = Alignment.Center,
    ) {
        // radial.value is passed raw; AlertDecor clamps it, so the spring's overshoot never draws
        // the decor above full size.
        AlertDecor(palette = palette, scale = radial.value)
        // The halo leaves composition once the tween reaches 1f, where its alpha would be zero
        // anyway. It starts at 0.6 scale and 0.35 opacity. At halo = 0.5 it is scaled 0.5 × 0.9 +
        // 0.6 = 1.05 of the disc and drawn at (1 − 0.5) × 0.35 = 0.175 opacity. With motion off
        // halo starts at 1f, so no ring ever shows.
        if (halo.value < 1f) {
            // Expanding ring that fades out behind the icon disc.
            Box(
                modifier = Modifier
                    .size(ALERT_DISC_SIZE)
                    .scale(halo.value * HALO_TRAVEL + HALO_FROM)
                    .alpha((1f - halo.value) * HALO_ALPHA)
                    .clip(CircleShape)
                    .background(palette.decor),
            )
        }
        // The icon runs its own pop-in scale, independent of the hero's two animations.
        LorleriaAlertIcon(tone = tone)
    }
}

/**
 * Places circles at fixed fractions of the canvas size, so their layout follows the band's width
 * and height. Every radius is multiplied by the clamped scale while centers stay put: at scale 0
 * nothing is visible. On a 400 px wide band the first dot has radius 400 × 0.03 = 12 px at full
 * scale and 6 px at scale 0.5.
 */
@Composable
private fun AlertDecor(
    palette: AlertPalette,
    scale: Float,
) {
    Canvas(modifier = Modifier.fillMaxSize()) {
        val w = size.width
        val h = size.height
        val s = scale.coerceIn(0f, 1f)
        val decor = palette.decor
        val dots = listOf(
            Offset(w * 0.16f, h * 0.24f) to (w * 0.03f),
            Offset(w * 0.84f, h * 0.30f) to (w * 0.024f),
            Offset(w * 0.10f, h * 0.70f) to (w * 0.02f),
        )
        val rings = listOf(
            Offset(w * 0.74f, h * 0.76f) to (w * 0.045f),
            Offset(w * 0.28f, h * 0.82f) to (w * 0.036f),
        )
        // Filled dots are drawn only for playful tones (Success, Info, Question); outlined rings
        // are drawn for every tone.
        if (palette.playful) {
            dots.forEach { (center, radius) ->
                drawCircle(
                    color = decor.copy(alpha = DECOR_DOT_ALPHA),
                    radius = radius * s,
                    center = center,
                )
            }
        }
        // Only the ring radius grows with scale; the stroke width stays 3 dp throughout.
        rings.forEach { (center, radius) ->
            drawCircle(
                color = decor.copy(alpha = DECOR_RING_ALPHA),
                radius = radius * s,
                center = center,
                style = Stroke(width = 3.dp.toPx()),
            )
        }
    }
}

/**
 * Shows caller content in a focusable Popup with a full-screen scrim and no entrance animation.
 * The Popup's dismiss request, the BackHandler and the scrim tap all call guard.requestDismiss, so
 * what dismissal does is decided by the guard alone.
 */
@Composable
fun LorleriaDialogCard(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // askBeforeDiscard is false here, so scrim taps and back presses always go to requestDismiss.
    val guard = rememberDismissGuard(askBeforeDiscard = false, onDismiss = onDismiss)
    Popup(
        alignment = Alignment.Center,
        onDismissRequest = guard.requestDismiss,
        properties = PopupProperties(
            focusable = true,
            dismissOnBackPress = true,
        ),
    ) {
        val focusManager = LocalFocusManager.current
        // Read inside the Popup, so the focus manager is the one of the popup's own window. It is
        // remembered per focusManager, so the guard's clearFocus lambda changes only when the
        // manager does.
        guard.clearFocus = remember(focusManager) { { focusManager.clearFocus() } }
        // Back presses are routed to the same requestDismiss as the Popup's dismissOnBackPress.
        BackHandler(onBack = guard.requestDismiss)
        val scrimInteraction = remember { MutableInteractionSource() }
        // Order matters here. The scrim background is drawn before the IME lift, so it still
        // covers the keyboard area. The outer s5 margin sits inside the clickable, so taps in that
        // margin also dismiss.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.scrim.copy(alpha = SCRIM_ALPHA))
                // Lift the card so it centers in the visible region above the IME.
                .padding(bottom = rememberImeLift())
                .clickable(
                    interactionSource = scrimInteraction,
                    indication = null,
                    onClick = guard.requestDismiss,
                )
                .padding(Spacing.s5),
            contentAlignment = Alignment.Center,
        ) {
            val cardInteraction = remember { MutableInteractionSource() }
            // maxHeight comes from BoxWithConstraints and is measured after the IME lift and the
            // s5 margin, so the card never grows past the space left above the keyboard; width is
            // capped at 380 dp. The guard's focusProbe is chained in before the tap-swallowing
            // clickable.
            Surface(
                modifier = modifier
                    .widthIn(max = DIALOG_MAX_WIDTH)
                    .heightIn(max = maxHeight)
                    .then(guard.focusProbe)
                    // Swallow taps so they don't reach the scrim behind the card.
                    .clickable(interactionSource = cardInteraction, indication = null) {},
                shape = MaterialTheme.shapes.large,
                color = MaterialTheme.colorScheme.surface,
                tonalElevation = 0.dp,
                shadowElevation = 6.dp,
            ) {
                content()
            }
        }
    }
}

/**
 * The outer Box reserves the full 76 dp while the inner disc scales, since scale changes drawing
 * but not layout size. With motion on the disc starts at 0.4 scale. The spring with damping 0.52
 * overshoots, so the disc briefly draws larger than 76 dp before settling at 1f.
 */
@Composable
fun LorleriaAlertIcon(
    tone: LorleriaAlertTone,
    modifier: Modifier = Modifier,
) {
    val palette = alertPalette(tone)
    val motionOn = LocalMotionEnabled.current
    val scale = remember { Animatable(if (motionOn) ALERT_ICON_FROM else 1f) }
    LaunchedEffect(Unit) {
        scale.animateTo(1f, spring(dampingRatio = 0.52f, stiffness = 380f))
    }

    Box(
        modifier = modifier.size(ALERT_DISC_SIZE),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .size(ALERT_DISC_SIZE)
                .scale(scale.value)
                .clip(CircleShape)
                .background(palette.disc),
            contentAlignment = Alignment.Center,
        ) {
            // A null icon, which only the Question tone has, draws a bold 40 sp text glyph in the
            // same tint instead of an Icon.
            val icon = palette.icon
            if (icon != null) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(ALERT_ICON_SIZE),
                    tint = palette.iconTint,
                )
            } else {
                Text(
                    text = "؟",
                    color = palette.iconTint,
                    style = MaterialTheme.typography.displaySmall,
                    fontSize = QUESTION_MARK_SIZE,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/**
 * Composable only because it reads MaterialTheme. The palette is rebuilt on every call and not
 * remembered, so theme changes show on the next recomposition. Success and Info use their soft
 * color for both disc and band and their strong color for tint and decor.
 */
@Composable
private fun alertPalette(tone: LorleriaAlertTone): AlertPalette {
    val ext = MaterialTheme.lorleriaColors
    val scheme = MaterialTheme.colorScheme
    return when (tone) {
        LorleriaAlertTone.Success -> AlertPalette(
            icon = Icons.Filled.CheckCircle,
            iconTint = ext.success,
            disc = ext.successSoft,
            band = ext.successSoft,
            decor = ext.success,
            confirmStyle = LorleriaButtonStyle.Primary,
            playful = true,
        )
        LorleriaAlertTone.Info -> AlertPalette(
            icon = Icons.Filled.Info,
            iconTint = ext.info,
            disc = ext.infoSoft,
            band = ext.infoSoft,
            decor = ext.info,
            confirmStyle = LorleriaButtonStyle.Primary,
            playful = true,
        )
        LorleriaAlertTone.Question -> AlertPalette(
            icon = null,
            iconTint = ext.accent,
            disc = ext.accentText,
            band = ext.accentSoft,
            decor = ext.accent,
            confirmStyle = LorleriaButtonStyle.Primary,
            playful = true,
        )
        LorleriaAlertTone.Warning -> AlertPalette(
            icon = Icons.Filled.Warning,
            iconTint = scheme.error,
            disc = scheme.errorContainer,
            band = scheme.onErrorContainer,
            decor = scheme.error,
            confirmStyle = LorleriaButtonStyle.Danger,
            playful = false,
        )
        LorleriaAlertTone.Error -> AlertPalette(
            icon = Icons.Filled.Error,
            iconTint = scheme.error,
            disc = scheme.errorContainer,
            band = scheme.onErrorContainer,
            decor = scheme.error,
            confirmStyle = LorleriaButtonStyle.Danger,
            playful = false,
        )
    }
}
