/*
 * Checks that LorleriaSnackbarHost shows a UiMessage's action label and that tapping it leads to
 * the message's action running. The message is shown through showUiMessage on a coroutine from the
 * composition's own scope, and its result decides whether the action is invoked.
 */
package ir.lorleria.app.ui.components

import android.app.Application
import android.content.res.Resources
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.lorleria.app.R
import ir.lorleria.app.ui.theme.LorleriaTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

// A plain Application: the component needs no app graph.
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class LorleriaSnackbarTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun tappingTheActionRunsTheMessagesUndo() {
        val host = SnackbarHostState()
        lateinit var scope: CoroutineScope
        lateinit var resources: Resources
        // The composition's coroutine scope and resources are captured so the message can be shown
        // from outside the composable.
        rule.setContent {
            scope = rememberCoroutineScope()
            resources = LocalContext.current.resources
            LorleriaTheme { LorleriaSnackbarHost(host) }
        }
        var undone = false
        // The action only flips a local flag, which is the test's evidence that it ran.
        val message = UiMessage(R.string.task_toast_deleted, actionLabel = R.string.common_undo, action = { undone = true })
        // As the screens' collectors do: the action runs only when the snackbar reports it.
        rule.runOnIdle {
            scope.launch {
                if (host.showUiMessage(message, resources) == SnackbarResult.ActionPerformed) message.action?.invoke()
            }
        }
        // Tapping the undo label makes showUiMessage return ActionPerformed, which runs the action
        // in the launched coroutine.
        rule.onNodeWithText(resources.getString(R.string.common_undo)).performClick()
        // Checked on idle so the launched coroutine has finished before the flag is read.
        rule.runOnIdle { assertTrue(undone) }
    }
}
