package ir.lorleria.app.ui.components

import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.compose.material3.SnackbarDuration

/** Tone of a [UiMessage]; it picks the toast's icon and colors. */
enum class UiMessageKind { Success, Warning, Info }

/**
 * One-shot snackbar message from a view model. When [actionLabel] is tapped, [showUiMessage]
 * returns ActionPerformed and the collector runs [action] (undo, for example).
 */
data class UiMessage(
    @StringRes val text: Int,
    @StringRes val actionLabel: Int? = null,
    val action: (() -> Unit)? = null,
    val kind: UiMessageKind = UiMessageKind.Info,
    val formatArgs: List<Any> = emptyList(),
    // A message with an action stays longer, so there is time to reach it.
    val duration: SnackbarDuration = if (action != null) SnackbarDuration.Long else SnackbarDuration.Short,
) {
    /** The message text, with [formatArgs] filled into its placeholders. */
    fun text(resources: Resources): String = resources.getString(text, *formatArgs.toTypedArray())
}
