/*
 * Tests the sheet a reminder opens for a task: one task with id t is stored through
 * TaskRepository, OpenTaskViewModel is built over real repositories on a fresh Room database, and
 * ReminderTaskOpener.request asks the view model to show it. All repositories share one SyncSignal
 * and a clock fixed at 2024-10-16T08:00Z, so dates on screen and stored instants are predictable.
 * Each test drives the detail and edit views through semantics actions and then waits until the
 * database holds the expected task, checklist or deletion, often together with the edit title
 * leaving the screen. After each test the view models are cleared before the database closes.
 */
package ir.lorleria.app.ui.reminders

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.lorleria.app.R
import ir.lorleria.app.TestViewModels
import ir.lorleria.app.core.format.DateStyle
import ir.lorleria.app.core.format.JalaliLabels
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.core.prefs.SharedPrefsReminderPreferenceStore
import ir.lorleria.app.data.local.DatabaseModule
import ir.lorleria.app.data.repository.ChecklistRepository
import ir.lorleria.app.data.repository.ListRepository
import ir.lorleria.app.data.repository.SettingsRepository
import ir.lorleria.app.data.repository.SyncSignal
import ir.lorleria.app.data.repository.TaskDraft
import ir.lorleria.app.data.repository.TaskRepository
import ir.lorleria.app.data.repository.observeAll
import ir.lorleria.app.domain.model.DEFAULT_TIME_ZONE
import ir.lorleria.app.domain.model.Recurrence
import ir.lorleria.app.domain.model.RecurrenceKind
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskPriority
import ir.lorleria.app.domain.model.TaskStatus
import ir.lorleria.app.notifications.ReminderTaskOpener
import ir.lorleria.app.ui.theme.LorleriaTheme
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The reminder's task sheet (detail, edit, checklist) with its real view model over the real repositories and Room. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class OpenTaskSheetTest {
    @get:Rule val rule = createComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = DatabaseModule.provideDatabase(app)
    /**
     * Fixed at 08:00 UTC on the same day as today below, so created and due values never depend on
     * the real time.
     */
    private val clock = Clock.fixed(Instant.parse("2024-10-16T08:00:00Z"), ZoneOffset.UTC)
    /**
     * One signal shared by every repository built here, including the SettingsRepository made in
     * open().
     */
    private val signal = SyncSignal()
    private val tasks = TaskRepository(db, db.taskDao(), db.taskListDao(), db.outboxDao(), clock, signal)
    private val checklist = ChecklistRepository(db, db.taskDao(), db.taskItemDao(), db.outboxDao(), clock, signal)
    private val lists = ListRepository(db, db.taskListDao(), db.taskDao(), db.listDeletionDao(), db.outboxDao(), clock, signal)
    /**
     * Requests made on it are how reopen() shows the task in the sheet, in place of a notification
     * tap.
     */
    private val opener = ReminderTaskOpener()
    private val today = LocalDate.of(2024, 10, 16)
    /**
     * Builds expected date texts from the app's own Jalali month and weekday name arrays.
     */
    private val formatter = app.resources.let {
        PersianDateFormatter(JalaliLabels(it.getStringArray(R.array.jalali_months).toList(), it.getStringArray(R.array.jalali_weekdays).toList()))
    }

    @After
    fun close() {
        // Cleared before the database is closed.
        models.clear()
        db.close()
    }

    private val models = TestViewModels()

    private fun s(id: Int, vararg args: Any) = app.getString(id, *args)

    /**
     * Returns false rather than throwing when nothing matches, so it can be polled inside await.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Reads task t straight from the repository; null once the task is deleted.
     */
    private fun task(): Task? = runBlocking { tasks.get("t") }

    /**
     * The first emission of the checklist flow, in the order the repository returns it.
     */
    private fun steps() = runBlocking { checklist.observeForTask("t").first() }

    /**
     * Polls for up to ten seconds and throws when the condition never holds.
     */
    private fun await(condition: () -> Boolean) = rule.waitUntil(10_000, condition)

    /** Taps through the click action, as the sheet opens half-expanded and its lower part lies below the screen. */
    private fun click(text: String) = rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)

    /** Stores the task, shows the sheet and opens the task as a notification tap does. */
    private fun open(steps: List<String> = emptyList()) {
        // Data is stored before the sheet is composed, and steps are added only when some were
        // given.
        runBlocking {
            tasks.create(TaskDraft(id = "t", title = "خرید نان", notes = "دو عدد", dueDate = today))
            if (steps.isNotEmpty()) checklist.addMany("t", steps)
        }
        // The view model gets real repositories, the shared clock and the same opener that
        // reopen() uses; it is registered so close() clears it.
        val viewModel = models.add(OpenTaskViewModel(tasks, lists, SettingsRepository(db, db.settingsDao(), db.outboxDao(), clock, signal),
            SharedPrefsReminderPreferenceStore(app), opener, clock, checklist))
        rule.setContent { LorleriaTheme { OpenTaskSheet(viewModel) } }
        // The sheet shows the task only once the opener is asked for t.
        reopen()
    }

    private fun reopen() {
        // Asks for task t and waits for the detail view's edit button; it also brings the sheet
        // back after a save has closed it.
        opener.request("t")
        await { shown(s(R.string.task_detail_edit)) }
    }

    private fun edit() {
        // The edit view counts as open once its title is on screen.
        click(s(R.string.task_detail_edit))
        await { shown(s(R.string.task_edit_title)) }
    }

    /** Turns the time picker's hour wheel to [hour] and confirms. */
    private fun pickHour(hour: String) {
        // Restricting to nodes under the hour wheel's tag keeps the same digit elsewhere from
        // matching; waitForIdle lets the wheel settle before confirming.
        rule.onNode(hasText(hour) and hasAnyAncestor(hasTestTag("time_hour_wheel"))).performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
        click(s(R.string.time_confirm))
    }

    private fun saveAndAwait(check: (Task) -> Boolean) {
        // Done only when the stored task passes check and the edit view has closed, so a save
        // refused by validation keeps waiting until the timeout.
        click(s(R.string.task_save))
        await { task()?.let(check) == true && !shown(s(R.string.task_edit_title)) }
    }

    @Test
    fun `the reminder's task shows its details, ticks a step and completes`() {
        open(steps = listOf("آرد"))
        rule.onNodeWithText("دو عدد").assertExists()
        // The long-form due date appears in exactly two places on the detail view.
        rule.onAllNodesWithText(formatter.format(today, DateStyle.Long)).assertCountEquals(2)
        await { shown("آرد") }
        click("آرد")
        // Tapping the single step marks it done in the database.
        await { steps().single().done }
        click(s(R.string.task_detail_status_done))
        // Completing the task stores DONE and takes its title off the screen.
        await { task()?.status == TaskStatus.DONE && !shown("خرید نان") }
    }

    @Test
    fun `editing saves title, notes, priority and list`() {
        // The list exists before the sheet opens so it can be picked in the edit view.
        runBlocking { lists.create("کار") }
        open()
        edit()
        rule.onNodeWithText("خرید نان").performTextReplacement("خرید شیر")
        // Notes replaced by a single space are saved as null, as the assertion below checks.
        rule.onNodeWithText("دو عدد").performTextReplacement(" ")
        click(s(R.string.priority_high))
        click("کار")
        // The id of the only list, the one just created.
        val listId = runBlocking { lists.observeAll().first() }.single().id
        saveAndAwait { it.title == "خرید شیر" }
        val saved = task()!!
        // Notes, priority and list compared in one assertion: null, HIGH and the list's id.
        assertEquals(listOf(null, TaskPriority.HIGH, listId), listOf(saved.notes, saved.priority, saved.listId))
    }

    @Test
    fun `the due date comes from a chip or the month grid and the time from the picker`() {
        open()
        edit()
        // The tomorrow chip sets 2024-10-17, whose long form appears at once.
        click(s(R.string.due_tomorrow))
        rule.onNodeWithText(formatter.format(today.plusDays(1), DateStyle.Long)).assertExists()
        click(s(R.string.due_open_calendar))
        // Calendar days are found by their long-date content description; today plus four is
        // 2024-10-20.
        rule.onNodeWithContentDescription(formatter.format(today.plusDays(4), DateStyle.Long)).performSemanticsAction(SemanticsActions.OnClick)
        click(s(R.string.time_pick))
        pickHour("۱۰")
        // Hour 10 on the picker with the date 2024-10-20 is stored as 06:30 UTC, three and a half
        // hours earlier, and the date-only due is cleared once a time is set.
        saveAndAwait { it.dueAt == Instant.parse("2024-10-20T06:30:00Z") && it.dueDate == null }
    }

    @Test
    fun `a reminder is picked from presets or a custom time, with the blocked-notifications hint`() {
        // Notifications are switched off for the app while POST_NOTIFICATIONS is granted, so the
        // missing-notifications hint appears despite the permission.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        open()
        edit()
        click(s(R.string.reminder_before_1h))
        // The one-hour-before preset gives a summary of today's long date and 08:00 in Persian
        // digits.
        rule.onNodeWithText(s(R.string.reminder_summary, formatter.format(today, DateStyle.Long), "۰۸:۰۰")).assertExists()
        rule.onNodeWithText(s(R.string.reminder_permission_missing)).assertExists()
        click(s(R.string.reminder_open_notification_settings))
        // The settings button must start an activity for the app's notification settings screen.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        click(s(R.string.reminder_custom_time))
        pickHour("۱۰")
        // Hour 10 on today's date is stored as 06:30 UTC, the same three-and-a-half-hour offset as
        // the due time.
        saveAndAwait { it.remindAt == Instant.parse("2024-10-16T06:30:00Z") }
    }

    @Test
    fun `repeat is saved weekly on chosen days, then monthly on a Jalali day`() {
        open()
        edit()
        click(s(R.string.recurrence_kind_weekly))
        // Taps the first weekday name from the resource array; after it the saved recurrence holds
        // weekdays 3 and 6.
        click(app.resources.getStringArray(R.array.jalali_weekdays)[0])
        saveAndAwait { it.recurrence == Recurrence(RecurrenceKind.WEEKLY, weekdays = listOf(3, 6)) }
        // Saving closed the sheet, so it is opened again before the second edit.
        reopen()
        edit()
        click(s(R.string.recurrence_kind_monthly))
        // Day five of the Jalali month, shown in Persian digits.
        click("۵")
        saveAndAwait { it.recurrence == Recurrence(RecurrenceKind.MONTHLY_JALALI, monthDay = 5) }
    }

    @Test
    fun `delete removes the task and closes the sheet`() {
        open()
        edit()
        // Delete asks for no confirmation: the task is gone and the edit view closes.
        click(s(R.string.task_delete))
        await { task() == null && !shown(s(R.string.task_edit_title)) }
    }

    @Test
    fun `cancel closes without saving, and an emptied title is refused`() {
        open()
        edit()
        rule.onNodeWithText("خرید نان").performTextReplacement(" ")
        // A blank title is refused with the required message, and nothing is saved.
        click(s(R.string.task_save))
        rule.onNodeWithText(s(R.string.quick_add_required)).assertExists()
        click(s(R.string.common_cancel))
        await { !shown(s(R.string.task_edit_title)) }
        // Cancel leaves the stored title as seeded.
        assertEquals("خرید نان", task()?.title)
    }

    @Test
    fun `checklist steps are added, pasted, renamed, removed with undo and moved`() {
        open(steps = listOf("الف", "ب"))
        edit()
        val add = rule.onNodeWithContentDescription(s(R.string.checklist_new_label))
        add.performTextInput("پ")
        // The IME action submits the typed step as the third one.
        add.performImeAction()
        await { steps().size == 3 }
        // Text with a line break is split into two steps without any IME action, giving five steps
        // in order.
        add.performTextInput("ت\nث")
        await { steps().map { it.title } == listOf("الف", "ب", "پ", "ت", "ث") }
        // A lone Enter adds nothing and leaves no line break for the next key to submit.
        add.performTextInput("\n")
        add.performTextInput("ج")
        add.assert(hasText("ج"))
        // The step field is looked up by its old title both to type and to submit, so typing alone
        // does not change its description.
        rule.onNodeWithContentDescription(s(R.string.checklist_edit_step, "الف")).performTextReplacement("الف۱")
        rule.onNodeWithContentDescription(s(R.string.checklist_edit_step, "الف")).performImeAction()
        await { steps().first().title == "الف۱" }
        // Removing a step offers undo through the snackbar.
        rule.onNodeWithContentDescription(s(R.string.checklist_remove, "ب")).performSemanticsAction(SemanticsActions.OnClick)
        await { shown(s(R.string.common_undo)) }
        click(s(R.string.common_undo))
        // The move works on the steps as shown, so it waits until the restored step is back on screen.
        await { rule.onAllNodesWithContentDescription(s(R.string.checklist_edit_step, "ب")).fetchSemanticsNodes().isNotEmpty() }
        // Moving the renamed first step down swaps the first two steps.
        rule.onNodeWithContentDescription(s(R.string.checklist_move_down, "الف۱")).performSemanticsAction(SemanticsActions.OnClick)
        await { steps().map { it.title }.take(2) == listOf("ب", "الف۱") }
    }

    @Test
    fun `a checklist stops at fifty steps`() {
        // Forty-eight steps leave room for two more.
        open(steps = List(48) { "گام $it" })
        edit()
        // Three pasted lines with room for two: the first two are added and the third is dropped,
        // so the last stored step is the second line.
        rule.onNodeWithContentDescription(s(R.string.checklist_new_label)).performTextInput("یک\nدو\nسه")
        await { steps().size == 50 && shown(s(R.string.checklist_limit)) }
        assertEquals("دو", steps().last().title)
        // At the limit the new-step field is no longer offered.
        rule.onNodeWithContentDescription(s(R.string.checklist_new_label)).assertDoesNotExist()
    }
}
