package ir.lorleria.app.ui.components

import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal object `ComposableSingletons$LorleriaSnackbarKt` {
  /**
   * Visuals that are not LorleriaSnackbarVisuals carry no kind, so they render as
   * UiMessageKind.Info; a null actionLabel passes through unchanged.
   */
  internal val `lambda$-24777581`: @Composable (SnackbarData) -> Unit = { data: SnackbarData ->
    val message: String = data.visuals.message
    val actionLabel: String? = data.visuals.actionLabel
    val kind: UiMessageKind = (data.visuals as? LorleriaSnackbarVisuals)?.kind ?: UiMessageKind.Info
    // Recreated only when the snackbar data changes. The action reports ActionPerformed to
    // showUiMessage, so the caller can run the message's action (undo).
    val onAction: () -> Unit = remember(data) {
      { data.performAction() }
    }
    LorleriaToast(
        message = message,
        actionLabel = actionLabel,
        kind = kind,
        onAction = onAction,
    )
  }
}
