/*
 * Renders the Inbox screen through ScreenHarness over a real InboxViewModel, after seeding three
 * undated tasks and one task dated today. It first checks that only the undated tasks are listed
 * and counted. It then completes one task and moves the other two to today and tomorrow. After
 * each action it waits on the stored task, so it confirms what was persisted and not only what the
 * screen shows.
 */
package ir.lorleria.app.ui.screens.inbox

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.domain.model.TaskStatus
import ir.lorleria.app.ui.screens.today.ScreenHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class InboxScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val h = ScreenHarness(rule)

    @After
    fun close() = h.close()

    @Test
    fun `the inbox lists undated tasks, which complete or move to today and tomorrow`() {
        listOf("نان", "شیر", "قبض").forEach { h.add(it) }
        // This task is dated, so it must stay out of the inbox: the count of three and the absence
        // check below both rely on that.
        h.add("نامه", h.today)
        // The view model shares the harness's repositories and clock, so awaitTask reads the same
        // store the screen writes to.
        val viewModel = h.models.add(InboxViewModel(h.tasks, h.lists, h.settings, h.clock, h.checklist, h.reminders))
        h.show { InboxScreen(viewModel = viewModel) }
        h.node(R.string.inbox_count, PersianDigits.digits(3))
        rule.onNodeWithText("نامه").assertDoesNotExist()

        h.spoken(R.string.task_mark_done, "نان").performScrollTo().performClick()
        h.awaitTask("نان") { it?.status == TaskStatus.DONE }
        // One completion must produce exactly one completion tick.
        assertEquals(1, h.ticks)
        h.node(R.string.inbox_count, PersianDigits.digits(2))
        // Several rows show the same "move to today" label, so the item order from state picks the
        // right button; after the first completion the order holds the two remaining undated
        // tasks.
        val order = viewModel.state.value.items!!.map { it.id }
        rule.onAllNodesWithText(h.text(R.string.task_move_to_today))[order.indexOf("شیر")].performScrollTo().performClick()
        h.awaitTask("شیر") { it?.dueDate == h.today }
        // Only one undated task is left by now, so the single "move to tomorrow" control belongs
        // to it.
        h.click(R.string.task_move_to_tomorrow)
        h.awaitTask("قبض") { it?.dueDate == h.today.plusDays(1) }
    }
}
