/*
 * Turns a UiMessage into a Material 3 snackbar and draws it as a pill-shaped toast. showUiMessage
 * resolves the message and action-label string resources, then queues them on the
 * SnackbarHostState inside LorleriaSnackbarVisuals, which also carries the message kind.
 * LorleriaSnackbarHost hosts that state. LorleriaToast draws the text, an icon tile coloured by
 * kind and an optional action button, and its entrance fade-and-lift runs only while motion is
 * enabled.
 */
package ir.lorleria.app.ui.components

import android.content.res.Resources

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.SnackbarVisuals
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

import ir.lorleria.app.ui.theme.LocalMotionEnabled
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaColors
import ir.lorleria.app.ui.theme.LorleriaPillShape
import ir.lorleria.app.ui.theme.lorleriaTouchTarget

// Entrance animation: fade in while lifting into place.
private const val ENTER_MS = 280
/**
 * At an animation value of 0 the toast sits 16dp below its rest position, at 0.5 it sits 8dp
 * below, and at 1 it is in place.
 */
private val ENTER_LIFT = 16.dp
private val TOAST_ELEVATION = 3.dp
private val ICON_TILE = 34.dp
/**
 * The 18dp icon is centred in the 34dp tile, which leaves 8dp of tile colour on each side.
 */
private val ICON_SIZE = 18.dp

/**
 * Suspends until the snackbar is dismissed or its action is pressed, and returns the result that
 * showSnackbar reports.
 */
suspend fun SnackbarHostState.showUiMessage(message: UiMessage, resources: Resources): SnackbarResult {
    // The message's format arguments are spread as varargs into getString, so placeholders in the
    // string resource are filled in order.
    val text = resources.getString(message.text, *message.formatArgs.toTypedArray())
    // A message without an action label keeps a null label here, and the toast then draws no
    // button.
    val action = message.actionLabel?.let { resources.getString(it) }
    return showSnackbar(LorleriaSnackbarVisuals(text, action, message.duration, message.kind))
}

@Composable
fun LorleriaSnackbarHost(hostState: SnackbarHostState, modifier: Modifier = Modifier) {
    SnackbarHost(
        hostState = hostState,
        modifier = modifier,
        snackbar = `ComposableSingletons$LorleriaSnackbarKt`.`lambda$-24777581`,
    )
}

/** Snackbar visuals that also carry the [UiMessageKind] the toast is drawn in. */
internal class LorleriaSnackbarVisuals(
    override val message: String,
    override val actionLabel: String?,
    override val duration: SnackbarDuration,
    val kind: UiMessageKind,
) : SnackbarVisuals {
    /**
     * No dismiss icon is requested, so the toast leaves only through its duration or its action.
     */
    override val withDismissAction: Boolean = false
}

/**
 * Draws one toast. onAction is wired to the action button and only fires when actionLabel is
 * non-null.
 */
@Composable
internal fun LorleriaToast(
    message: String,
    actionLabel: String?,
    kind: UiMessageKind,
    onAction: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    val lorleriaColors = MaterialTheme.lorleriaColors
    val motionOn = LocalMotionEnabled.current
    // Entrance motion: fade in plus a short lift.
    val enter = remember { Animatable(if (motionOn) 0f else 1f) }
    // Keyed on motionOn, so the effect restarts if that setting changes. When motion is off, the
    // Animatable already starts at 1, and the toast appears fully opaque and in place without
    // animating.
    LaunchedEffect(motionOn) {
        if (motionOn) enter.animateTo(
            1f,
            animationSpec = tween(ENTER_MS, easing = EaseOut),
        )
    }

    // Picks the text and tile colours from the kind. Success and Warning use the app's own
    // palette, and Info uses the theme's primary colours.
    val (textColor, tileColor) = when (kind) {
        UiMessageKind.Success -> lorleriaColors.successText to lorleriaColors.successSoft
        UiMessageKind.Warning -> lorleriaColors.accentText to lorleriaColors.accentSoft
        UiMessageKind.Info -> colors.primary to colors.primaryContainer
    }
    // The kind is checked before the action label. A Success or Warning toast with an action keeps
    // its own icon, and only an Info toast with an action shows Refresh.
    val icon = when {
        kind == UiMessageKind.Success -> Icons.Filled.CheckCircle
        kind == UiMessageKind.Warning -> Icons.Filled.Warning
        actionLabel != null -> Icons.Filled.Refresh
        else -> Icons.Filled.Info
    }

    Surface(
        modifier = Modifier
            .padding(Spacing.s4)
            .graphicsLayer {
                // The animated value is read inside the graphicsLayer block, so each frame updates
                // the layer's alpha and offset without recomposing the content.
                alpha = enter.value
                translationY = (1f - enter.value) * ENTER_LIFT.toPx()
            },
        shape = LorleriaPillShape,
        color = colors.surfaceContainerHigh,
        shadowElevation = TOAST_ELEVATION,
    ) {
        Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = Spacing.s3, top = Spacing.s2, end = Spacing.s1, bottom = Spacing.s2),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Spacing.s3),
        ) {
            Box(modifier = Modifier
                .size(ICON_TILE)
                .clip(CircleShape)
                .background(tileColor), contentAlignment = Alignment.Center) {
                Icon(icon, contentDescription = null, modifier = Modifier.size(ICON_SIZE), tint = textColor)
            }
            // Weight 1 gives the text all the width left after the tile and the button, which
            // keeps the button at the end of the row.
            Text(
                text = message,
                modifier = Modifier.weight(1f),
                color = colors.onSurface,
                style = MaterialTheme.typography.bodyMedium,
            )
            if (actionLabel != null) {
                // defaultMinSize raises the button to at least the touch-target height while still
                // letting it grow taller.
                TextButton(
                    onClick = onAction,
                    modifier = Modifier.defaultMinSize(minHeight = lorleriaTouchTarget),
                ) {
                    Text(actionLabel, color = colors.primary, style = MaterialTheme.typography.labelLarge)
                }
            }
        }
        }
    }
}
