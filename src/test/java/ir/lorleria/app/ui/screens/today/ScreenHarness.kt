/*
 * Builds one set of real repositories for screen tests. The task, list, settings and checklist
 * repositories share a fresh database, one SyncSignal and a fixed clock, alongside
 * shared-preference stores for reminders and restart hints. Tests seed data through add, build
 * view models registered in models and compose through show inside the app theme. They find nodes
 * by string resource with node, click and spoken, and read results back with task, all and
 * awaitTask. close must run after each test.
 */
package ir.lorleria.app.ui.screens.today

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import ir.lorleria.app.TestViewModels
import ir.lorleria.app.core.prefs.SharedPrefsReminderPreferenceStore
import ir.lorleria.app.core.prefs.SharedPrefsRestartHintStore
import ir.lorleria.app.data.local.DatabaseModule
import ir.lorleria.app.data.repository.ChecklistRepository
import ir.lorleria.app.data.repository.ListRepository
import ir.lorleria.app.data.repository.SettingsRepository
import ir.lorleria.app.data.repository.SyncSignal
import ir.lorleria.app.data.repository.TaskDraft
import ir.lorleria.app.data.repository.TaskRepository
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.ui.LocalCompletionTick
import ir.lorleria.app.ui.theme.LorleriaTheme
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * The rule type that createAndroidComposeRule<ComponentActivity>() produces, so tests can pass
 * their rule straight in.
 */
typealias ScreenRule = AndroidComposeTestRule<ActivityScenarioRule<ComponentActivity>, ComponentActivity>

/** The real repositories over a fresh database, at Wednesday 2024-10-16, 11:30 in Tehran. */
class ScreenHarness(private val rule: ScreenRule) {
    val context: Context = ApplicationProvider.getApplicationContext()
    // Fixed at 08:00 UTC; the 11:30 in the class comment is the same instant in Tehran.
    val clock: Clock = Clock.fixed(Instant.parse("2024-10-16T08:00:00Z"), ZoneOffset.UTC)
    // Set by hand rather than read from clock, so it must stay the same day as the fixed instant.
    val today: LocalDate = LocalDate.of(2024, 10, 16)
    val db = DatabaseModule.provideDatabase(context)
    private val signal = SyncSignal()
    val tasks = TaskRepository(db, DatabaseModule.taskDao(db), DatabaseModule.taskListDao(db), DatabaseModule.outboxDao(db), clock, signal)
    val lists = ListRepository(db, DatabaseModule.taskListDao(db), DatabaseModule.taskDao(db), DatabaseModule.listDeletionDao(db), DatabaseModule.outboxDao(db), clock, signal)
    val settings = SettingsRepository(db, DatabaseModule.settingsDao(db), DatabaseModule.outboxDao(db), clock, signal)
    val checklist = ChecklistRepository(db, DatabaseModule.taskDao(db), DatabaseModule.taskItemDao(db), DatabaseModule.outboxDao(db), clock, signal)
    val reminders = SharedPrefsReminderPreferenceStore(context)
    val hints = SharedPrefsRestartHintStore(context)

    val models = TestViewModels()

    fun close() {
        // View models are cleared first, so none is left working against the database after it
        // closes.
        models.clear()
        db.close()
    }

    /** Completion sounds played through [LocalCompletionTick]. */
    var ticks = 0

    fun text(id: Int, vararg args: Any): String = context.getString(id, *args)

    /** Stores a task whose id is its [title]. */
    fun add(title: String, due: LocalDate? = null, focused: Boolean = false, done: Boolean = false) = runBlocking {
        // The title doubles as the id, so titles must be unique within a test. Focusing uses
        // today, and completing runs after creation.
        tasks.create(TaskDraft(id = title, title = title, dueDate = due))
        if (focused) tasks.focus(title, today)
        if (done) tasks.complete(title)
    }

    fun all(): List<Task> = runBlocking { tasks.observeAll().first() }

    fun task(id: String): Task? = runBlocking { tasks.get(id) }

    /** Waits until the stored [id] meets [check]. */
    fun awaitTask(id: String, check: (Task?) -> Boolean) = rule.waitUntil(20_000) { check(task(id)) }

    fun show(content: @Composable () -> Unit) = rule.setContent {
        CompositionLocalProvider(LocalCompletionTick provides { ticks++ }) { LorleriaTheme(darkTheme = false) { content() } }
    }

    fun node(id: Int, vararg args: Any): SemanticsNodeInteraction {
        val wanted = text(id, *args)
        // Waits up to 20 seconds for exactly one node with the text, so both a missing label and a
        // duplicated one keep it waiting and then fail.
        rule.waitUntil(20_000) { rule.onAllNodesWithText(wanted).fetchSemanticsNodes().size == 1 }
        return rule.onNodeWithText(wanted)
    }

    fun click(id: Int, vararg args: Any) = node(id, *args).performScrollTo().performClick()

    /** The node spoken as [id] (a card's checkbox, star or undo). */
    fun spoken(id: Int, vararg args: Any): SemanticsNodeInteraction {
        val wanted = text(id, *args)
        // Waits for at least one node with the description; onNodeWithContentDescription still
        // fails if more than one matches.
        rule.waitUntil(20_000) { rule.onAllNodesWithContentDescription(wanted).fetchSemanticsNodes().isNotEmpty() }
        return rule.onNodeWithContentDescription(wanted)
    }
}
