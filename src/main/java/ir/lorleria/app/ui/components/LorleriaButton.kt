/*
 * Draws the app's button in one of four styles, mapping each LorleriaButtonStyle to a Material 3
 * Button, OutlinedButton or TextButton. All four share one shape, minimum height, enabled rule and
 * label. While loading, the label puts a small progress indicator before the text and the button
 * is disabled, so clicks are not delivered until loading ends.
 */
package ir.lorleria.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import ir.lorleria.app.R
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaTouchTarget

/** Primary: filled; Secondary: tonal outlined; Danger: error-filled; Ghost: text only. */
enum class LorleriaButtonStyle { Primary, Secondary, Danger, Ghost }

@Suppress("LongMethod")
@Composable
fun LorleriaButton(
	text: String,
	onClick: () -> Unit,
	modifier: Modifier = Modifier,
	style: LorleriaButtonStyle = LorleriaButtonStyle.Primary,
	enabled: Boolean = true,
	loading: Boolean = false,
) {
	// The theme's medium shape is passed to every style so their corners match.
	val shape = MaterialTheme.shapes.medium
	// Added after the caller's modifier and sets only a minimum height, so a caller can make the
	// button taller but not shorter than lorleriaTouchTarget.
	val buttonModifier = modifier
		.defaultMinSize(minHeight = lorleriaTouchTarget)
	// Example: enabled = true and loading = true give false, so a loading button stays disabled
	// even when the caller enabled it.
	val isEnabled = enabled && !loading
	// One label lambda is handed to whichever button the style picks, so loading looks and behaves
	// the same in every style.
	val content: @Composable RowScope.() -> Unit = {
		ButtonLabel(text = text, loading = loading)
	}
	val colorScheme = MaterialTheme.colorScheme

	// Each enum value has its own branch; a new style needs a matching branch here.
	when (style) {
		LorleriaButtonStyle.Primary ->
			Button(
				onClick = onClick,
				modifier = buttonModifier,
				enabled = isEnabled,
				shape = shape,
				content = content,
			)

		LorleriaButtonStyle.Secondary ->
			OutlinedButton(
				onClick = onClick,
				modifier = buttonModifier,
				enabled = isEnabled,
				shape = shape,
				colors = ButtonDefaults.outlinedButtonColors(
					containerColor = colorScheme.secondaryContainer,
					contentColor = colorScheme.onSecondaryContainer,
				),
				content = content,
			)

		// Danger uses OutlinedButton with error colors as the container, so it keeps the outlined
		// border rather than looking like Primary.
		LorleriaButtonStyle.Danger ->
			OutlinedButton(
				onClick = onClick,
				modifier = buttonModifier,
				enabled = isEnabled,
				shape = shape,
				colors = ButtonDefaults.outlinedButtonColors(
					containerColor = colorScheme.error,
					contentColor = colorScheme.onError,
				),
				content = content,
			)

		// Only the content color is overridden, so the container keeps TextButton's default.
		LorleriaButtonStyle.Ghost ->
			TextButton(
				onClick = onClick,
				modifier = buttonModifier,
				enabled = isEnabled,
				shape = shape,
				colors = ButtonDefaults.textButtonColors(
					contentColor = colorScheme.primary,
				),
				content = content,
			)
	}
}

@Composable
private fun RowScope.ButtonLabel(
	text: String,
	loading: Boolean,
) {
	// The indicator is tinted with LocalContentColor, which the enclosing button sets, so it
	// follows the text color in each style and when disabled.
	if (loading) {
		// Resolved here because stringResource is composable and cannot be called inside the
		// semantics lambda.
		val loadingLabel = stringResource(R.string.common_loading)
		CircularProgressIndicator(
			modifier = Modifier
				.size(18.dp)
				.semantics { contentDescription = loadingLabel },
			strokeWidth = 2.dp,
			color = LocalContentColor.current,
		)
		// The text still shows while loading, and this spacer keeps it from touching the
		// indicator.
		Spacer(modifier = Modifier.width(Spacing.s2))
	}
	Text(
		text = text,
		style = MaterialTheme.typography.labelLarge,
	)
}
