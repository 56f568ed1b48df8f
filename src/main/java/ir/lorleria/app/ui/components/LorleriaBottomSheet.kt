/*
 * Wraps a Material 3 modal bottom sheet around a full-width padded column of caller content, and
 * sends the system back press through a guard made by rememberDismissGuard. Inside the sheet
 * content, the guard gets a focus-clearing callback bound to the current focus manager, and its
 * focus probe is attached to the column. After the sheet, the guard's confirmDialog is emitted
 * beside it, at the same level.
 */
package ir.lorleria.app.ui.components

import android.annotation.SuppressLint
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import ir.lorleria.app.ui.theme.Spacing

/**
 * contentSpacing defaults to 0.dp, so content items sit flush unless the caller passes a spacing;
 * the bottom padding is always Spacing.s8.
 */
@SuppressLint("ModifierParameter")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LorleriaBottomSheet(
	onDismiss: () -> Unit,
	modifier: Modifier = Modifier,
	horizontalPadding: Dp = Spacing.s6,
	contentSpacing: Dp = 0.dp,
	content: @Composable ColumnScope.() -> Unit,
) {
	// Created outside the sheet so that the content lambda, which writes clearFocus into it, and
	// the confirmDialog call after the sheet use one instance.
	val dismissGuard =
		rememberDismissGuard(false, onDismiss)
	// Swipe and scrim dismissals call onDismiss directly; only the back press goes through
	// the guard.
	ModalBottomSheet(
			onDismissRequest = onDismiss,
			modifier = modifier,
			dragHandle = `ComposableSingletons$LorleriaBottomSheetKt`.`lambda$-1488453119`,
			content = {
				val focusManager = LocalFocusManager.current
				// Lets the guard drop focus before it handles a dismiss.
				dismissGuard.clearFocus = remember(focusManager) {
					{ focusManager.clearFocus() }
				}
				BackHandler(
					onBack = dismissGuard.requestDismiss,
				)
				Column(
					modifier = Modifier
						.fillMaxWidth()
						.then(dismissGuard.focusProbe)
						.padding(start = horizontalPadding, end = horizontalPadding, bottom = Spacing.s8),
					verticalArrangement = Arrangement.spacedBy(contentSpacing),
					content = content,
				)
			},
		)
	// Called after ModalBottomSheet rather than inside its content, so whatever it emits is not
	// placed in the sheet's column.
	dismissGuard.confirmDialog()
}
