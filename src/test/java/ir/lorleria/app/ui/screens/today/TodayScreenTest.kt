/*
 * Tests the Today screen against the real TodayViewModel over ScreenHarness's repositories on its
 * fixed day. Each test seeds tasks with h.add, opens the screen and acts through labels and
 * content descriptions. It then checks the database with awaitTask or all rather than trusting the
 * UI alone. The restart-hint store decides whether the restart sheet appears on open, so most
 * tests mark the restart seen first.
 */
package ir.lorleria.app.ui.screens.today

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.data.repository.observeAll
import ir.lorleria.app.domain.model.DEFAULT_TIME_ZONE
import ir.lorleria.app.domain.model.RecurrenceKind
import ir.lorleria.app.domain.model.TaskPriority
import ir.lorleria.app.domain.model.TaskStatus
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class TodayScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val h = ScreenHarness(rule)
    /**
     * Tasks due on this day show as leftovers relative to h.today.
     */
    private val yesterday = h.today.minusDays(1)

    @After
    fun close() = h.close()

    /** Shows Today over its real view model; the restart prompt only when asked for. */
    private fun open(promptRestart: Boolean = false): TodayViewModel {
        // Marking today's restart as seen keeps the restart sheet from opening over the board.
        if (!promptRestart) h.hints.markRestartSeen(h.today)
        val viewModel = h.models.add(TodayViewModel(h.tasks, h.lists, h.settings, h.clock, h.hints, h.checklist, h.reminders))
        h.show { TodayScreen(viewModel = viewModel) }
        return viewModel
    }

    /**
     * Assumes exactly one editable text field is on screen.
     */
    private fun field() = rule.onNode(hasSetTextAction())

    @Test
    fun `the board shows greeting, progress, focus, today, leftovers and done`() {
        h.add("نان", h.today, focused = true)
        h.add("شیر", h.today)
        h.add("قبض", yesterday)
        h.add("نامه", h.today, done = true)
        open()
        h.node(R.string.today_greeting_day)
        // The header reads the app's month and weekday arrays: Wednesday 25 Mehr 1403.
        val res = h.context.resources
        rule.onNodeWithText("${res.getStringArray(R.array.jalali_weekdays)[4]} ۲۵ ${res.getStringArray(R.array.jalali_months)[6]} ۱۴۰۳").assertExists()
        // Three tasks are due today and one of them is done, giving 1 of 3; the leftover from
        // yesterday is not counted.
        h.spoken(R.string.today_progress_label, PersianDigits.digits(1), PersianDigits.digits(3))
        listOf(R.string.today_section_focus, R.string.today_section_leftover, R.string.today_completed_title).forEach { h.node(it) }
        listOf("نان", "شیر", "قبض", "نامه").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun `completing plays the tick and offers undo, and a done task reopens`() {
        h.add("نان", h.today)
        open()
        h.spoken(R.string.task_mark_done, "نان").performClick()
        h.awaitTask("نان") { it?.status == TaskStatus.DONE }
        assertEquals(1, h.ticks)
        h.node(R.string.task_toast_completed)
        val rowUndo = h.text(R.string.today_completed_undo_label, "نان")
        // The row's own undo is excluded by its content description, so this clicks the other
        // undo, the one shown with the completion message.
        rule.onNode(hasText(h.text(R.string.common_undo)) and !hasContentDescription(rowUndo)).performClick()
        h.awaitTask("نان") { it?.status == TaskStatus.OPEN }

        h.spoken(R.string.task_mark_done, "نان").performClick()
        h.awaitTask("نان") { it?.status == TaskStatus.DONE }
        // A semantics click: the snackbar may cover the row.
        h.spoken(R.string.today_completed_undo_label, "نان").performSemanticsAction(SemanticsActions.OnClick)
        h.awaitTask("نان") { it?.status == TaskStatus.OPEN }
        // Reopening plays no tick: the two ticks come from the two completions.
        assertEquals(2, h.ticks)
    }

    @Test
    fun `a star focuses a task until three are focused`() {
        val titles = listOf("نان", "شیر", "قبض", "نامه")
        titles.forEach { h.add(it, h.today) }
        open()
        titles.take(3).forEach { title ->
            h.spoken(R.string.task_focus_label, title).performScrollTo().performClick()
            // Waiting for the unfocus label confirms each star took effect before the next one is
            // pressed.
            h.spoken(R.string.task_unfocus_label, title)
        }
        assertEquals(h.today, h.task("قبض")?.focusDate)
        // With three tasks focused, the fourth star is expected to be disabled.
        h.spoken(R.string.task_focus_label, "نامه").assertIsNotEnabled()
    }

    @Test
    fun `a leftover moves to today or to tomorrow`() {
        h.add("نان", yesterday)
        open()
        h.click(R.string.task_move_to_today)
        h.awaitTask("نان") { it?.dueDate == h.today }
        h.add("شیر", yesterday)
        // The board picks up a task added after opening; waiting for it keeps the next click from
        // running too early.
        rule.waitUntil(20_000) { rule.onAllNodesWithText("شیر").fetchSemanticsNodes().isNotEmpty() }
        // By now the first task is due today, so only the new leftover has a move button, and node
        // finds exactly one.
        h.click(R.string.task_move_to_tomorrow)
        h.awaitTask("شیر") { it?.dueDate == h.today.plusDays(1) }
    }

    @Test
    fun `bring all moves every leftover to today`() {
        h.add("نان", yesterday)
        // Four days overdue, to show that older leftovers move as well.
        h.add("شیر", yesterday.minusDays(3))
        open()
        h.click(R.string.restart_mode_today)
        h.awaitTask("شیر") { it?.dueDate == h.today }
        assertEquals(h.today, h.task("نان")?.dueDate)
        h.node(R.string.restart_toast)
    }

    @Test
    fun `the restart sheet spreads the leftovers over the rest of the week`() {
        h.add("نان", yesterday)
        h.add("شیر", yesterday)
        open(promptRestart = true)
        h.click(R.string.restart_mode_spread)
        h.click(R.string.restart_apply)
        // Wednesday and Thursday: Friday is the weekend and Saturday starts the next week.
        rule.waitUntil(5_000) { h.all().map { it.dueDate }.toSet() == setOf(h.today, h.today.plusDays(1)) }
        // Applying the sheet also records the restart as seen for today.
        assertTrue(h.hints.hasSeenRestart(h.today))
    }

    @Test
    fun `the restart sheet applies one choice per task`() {
        listOf("نان", "شیر", "قبض").forEach { h.add(it, yesterday) }
        val viewModel = open(promptRestart = true)
        h.click(R.string.restart_mode_manual)
        // Rows follow the board's leftover order, which gives each task the index of its choice
        // button.
        val order = viewModel.state.value.board!!.leftovers.map { it.id }
        val choices = mapOf("نان" to R.string.restart_choice_tomorrow, "شیر" to R.string.restart_choice_none, "قبض" to R.string.restart_choice_delete)
        // Each choice label appears once per row, so the task's position picks its own row's
        // button.
        choices.forEach { (id, choice) -> rule.onAllNodesWithText(h.text(choice))[order.indexOf(id)].performScrollTo().performClick() }
        h.click(R.string.restart_apply)
        // Waits for the deletion, then checks that the other two moved to tomorrow and lost their
        // date.
        h.awaitTask("قبض") { it == null }
        assertEquals(h.today.plusDays(1), h.task("نان")?.dueDate)
        assertEquals(null, h.task("شیر")?.dueDate)
    }

    @Test
    fun `one Persian line adds a task with its date, time, list and repeat, and a detection can be rejected`() {
        // The list must exist before parsing so that the # tag can resolve to its id.
        runBlocking { h.lists.create("خانه") }
        open()
        h.click(R.string.today_empty_action)
        field().performTextInput("خرید نان فردا ساعت ۵ عصر #خانه !!")
        // Clicking the detected high-priority chip rejects that detection, and the task is then
        // expected at MEDIUM.
        h.node(R.string.priority_high).performClick()
        h.click(R.string.quick_add_today_submit)
        rule.waitUntil(5_000) { h.all().isNotEmpty() }
        val task = h.all().single()
        // The due instant is tomorrow at 17:00 in DEFAULT_TIME_ZONE, converted to an Instant for
        // the comparison.
        assertEquals(h.today.plusDays(1).atTime(17, 0).atZone(DEFAULT_TIME_ZONE).toInstant(), task.dueAt)
        assertEquals(TaskPriority.MEDIUM, task.priority)
        assertEquals(runBlocking { h.lists.observeAll().first() }.single { it.name == "خانه" }.id, task.listId)
        // The field is still open after submitting, so a second line is typed without reopening
        // the sheet.
        field().performTextInput("ورزش هر روز")
        h.click(R.string.quick_add_today_submit)
        rule.waitUntil(5_000) { h.all().size == 2 }
        // Expects the repeat phrase to be removed from the title and turned into a daily
        // recurrence.
        assertEquals(RecurrenceKind.DAILY, h.all().single { it.title == "ورزش" }.recurrence?.kind)
    }

    @Test
    fun `an empty title is refused, and closing typed input asks before discarding`() {
        open()
        h.click(R.string.today_empty_action)
        h.click(R.string.quick_add_today_submit)
        h.node(R.string.quick_add_required)
        field().performTextInput("نان")
        h.click(R.string.quick_add_advanced)
        h.node(R.string.task_notes_label)
        // Back is sent through the activity's dispatcher on the UI thread, as a system back would
        // be.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        h.node(R.string.capture_discard_confirm).performClick()
        // The sheet is gone once its submit button is gone, and nothing that was typed has been
        // saved.
        rule.waitUntil(5_000) { rule.onAllNodesWithText(h.text(R.string.quick_add_today_submit)).fetchSemanticsNodes().isEmpty() }
        assertTrue(h.all().isEmpty())
    }
}
