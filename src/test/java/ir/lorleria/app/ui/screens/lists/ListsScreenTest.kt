/*
 * Seeds lists and tasks through DAOs and repositories inside runBlocking, then builds the view
 * model and shows the screen. Each test acts through semantics nodes and confirms results by
 * reading storage back, polling with waitUntil. The PlanRepository runs over a MeApi client aimed
 * at localhost; the list cap comes only from a seeded plan-state row. Opening a list and opening
 * Plus are recorded in fields that the assertions read.
 */
package ir.lorleria.app.ui.screens.lists

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.data.local.DatabaseModule
import ir.lorleria.app.data.local.entity.PlanStateEntity
import ir.lorleria.app.data.local.entity.TaskListEntity
import ir.lorleria.app.data.remote.MeApi
import ir.lorleria.app.data.repository.PlanRepository
import ir.lorleria.app.data.repository.TaskDraft
import ir.lorleria.app.data.repository.observeAll
import ir.lorleria.app.domain.model.TaskList
import ir.lorleria.app.domain.model.TaskStatus
import ir.lorleria.app.ui.plan.LocalOpenPlus
import ir.lorleria.app.ui.screens.today.ScreenHarness
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import retrofit2.Retrofit

/** The Lists tab and a list's page over their real view models, repositories and Room. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ListsScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val h = ScreenHarness(rule)
    /**
     * Shared as the created and updated stamp of every seeded row, so seeded rows do not depend on
     * the clock.
     */
    private val stamp = "2024-10-16T08:00:00Z"

    // Never called: the plan comes from the cached row.
    private val meApi = Retrofit.Builder().baseUrl("http://localhost/").build().create(MeApi::class.java)
    /**
     * Uses the harness's database and clock, so the plan-state row seeded in open is the one this
     * repository reads.
     */
    private val plans = PlanRepository(meApi, DatabaseModule.planStateDao(h.db), h.clock)
    /**
     * Holds the last id passed to onOpenList and stays null until a list card is tapped.
     */
    private var opened: String? = null
    /**
     * Counts calls to the Plus opener; the cap test expects exactly one.
     */
    private var plusOpened = 0

    @After
    fun close() = h.close()

    /**
     * Takes a snapshot from the first emission of observeAll. It blocks so that it can be called
     * both from test code and from inside waitUntil conditions.
     */
    private fun lists(): List<TaskList> = runBlocking { h.lists.observeAll().first() }

    /**
     * single fails the test if no list, or more than one list, has that name.
     */
    private fun id(name: String) = lists().single { it.name == name }.id

    /**
     * Compares names as sets, so their order does not matter. It polls for up to five seconds, and
     * waitUntil throws if the sets never match.
     */
    private fun awaitNames(vararg names: String) = rule.waitUntil(5_000) { lists().map { it.name }.toSet() == names.toSet() }

    /** The FAB's merged node carries no text, so it is found by its label; clicked by action, as a toast may cover it. */
    private fun fab(id: Int) {
        // Matches a clickable node that has a descendant showing the label, searched in the
        // unmerged tree.
        val button = hasClickAction() and hasAnyDescendant(hasText(h.text(id)))
        // onNode fails at once when nothing matches, so this waits until the FAB has been
        // composed.
        rule.waitUntil(5_000) { rule.onAllNodes(button, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(button, useUnmergedTree = true).performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Stores the default list and [names], and the plan's cap when given; shows the Lists tab. */
    private fun open(vararg names: String, maxLists: Int? = null) {
        runBlocking {
            // Seeds the list with id "inbox", which the delete test expects orphaned tasks to move
            // into.
            DatabaseModule.taskListDao(h.db).upsert(TaskListEntity("inbox", "صندوق", true, 0, stamp, stamp, false))
            // Created through the repository, which assigns the ids; id() finds them by name.
            names.forEach { h.lists.create(it) }
            // A plan row is written only when a cap is given. With maxLists = 1 and one named
            // list, the cap test expects the limit dialog instead of the create dialog.
            if (maxLists != null) DatabaseModule.planStateDao(h.db).upsert(PlanStateEntity(plan = "free", plusUntil = null, maxLists = maxLists, statsDays = null, features = "", updatedAt = stamp))
        }
        // Built after seeding, so its first state already holds the seeded rows.
        val viewModel = h.models.add(ListsViewModel(h.lists, h.tasks, plans))
        // Replaces the Plus opener with a counter and records which list is opened.
        h.show { CompositionLocalProvider(LocalOpenPlus provides { plusOpened++ }) { ListsScreen(onOpenList = { opened = it }, viewModel = viewModel) } }
    }

    @Test
    fun `each list shows its open and done counts and opens on tap`() {
        open("خانه")
        val home = id("خانه")
        // Three tasks go into the list and one is completed next, so the card should show 2 open
        // and 1 done.
        listOf("نان", "شیر", "قبض").forEach { runBlocking { h.tasks.create(TaskDraft(id = it, title = it, listId = home)) } }
        runBlocking { h.tasks.complete("قبض") }
        h.node(R.string.lists_open_chip, PersianDigits.digits(2))
        h.node(R.string.lists_done_count, PersianDigits.digits(1))
        rule.onNodeWithText("خانه").performClick()
        assertEquals(home, opened)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `a list card draws its colored rail down one side`() {
        open("خانه")
        // Pixel capture depends on the NATIVE graphics mode set above.
        val card = rule.onNodeWithText("خانه").captureToImage().toPixelMap()
        // Compares a pixel one column from the left edge with one two columns from the right, on
        // the middle row. They differ when only one side carries the rail; the test does not fix
        // which side.
        assertNotEquals(card[1, card.height / 2], card[card.width - 2, card.height / 2])
    }

    @Test
    fun `a list is created from a trimmed name, an empty name is refused`() {
        open()
        fab(R.string.fab_new_list)
        // Submitting with an empty field must show the required-field error and create nothing.
        h.click(R.string.lists_create)
        h.node(R.string.quick_add_required)
        // The padded input must be stored trimmed, because awaitNames compares names exactly.
        rule.onNode(hasSetTextAction()).performTextInput("  خرید ")
        h.click(R.string.lists_create)
        awaitNames("صندوق", "خرید")
        h.node(R.string.lists_toast_created)
    }

    @Test
    fun `at the plan's cap, new list opens the limit dialog and its action opens Plus`() {
        open("خانه", maxLists = 1)
        fab(R.string.fab_new_list)
        // The dialog reports usage as 1 of 1, and the create dialog must not appear alongside it.
        h.node(R.string.lists_limit_usage, PersianDigits.digits(1), PersianDigits.digits(1))
        rule.onNodeWithText(h.text(R.string.lists_create_title)).assertDoesNotExist()
        h.node(R.string.lists_limit_action).performClick()
        assertEquals(1, plusOpened)
        // Still the default list plus the one named list: the limit path added nothing.
        assertEquals(2, lists().size)
    }

    @Test
    fun `a list is renamed from its sheet`() {
        open("خانه")
        h.spoken(R.string.lists_rename_label, "خانه").performClick()
        // performTextReplacement replaces the whole field text instead of appending to it.
        rule.onNode(hasSetTextAction()).performTextReplacement("خانهٔ نو")
        h.node(R.string.lists_save).performClick()
        awaitNames("صندوق", "خانهٔ نو")
        h.node(R.string.lists_toast_renamed)
    }

    @Test
    fun `a list is deleted after confirming, its tasks go to the default list, which has no delete`() {
        open("خانه")
        runBlocking { h.tasks.create(TaskDraft(id = "نان", title = "نان", listId = id("خانه"))) }
        h.node(R.string.lists_default_chip)
        // The default list has no delete button, so its labelled node must be absent.
        rule.onNodeWithContentDescription(h.text(R.string.lists_delete_label, "صندوق")).assertDoesNotExist()
        h.spoken(R.string.lists_delete_label, "خانه").performClick()
        h.node(R.string.lists_delete_title, "خانه")
        h.node(R.string.lists_delete_confirm).performClick()
        awaitNames("صندوق")
        // After the delete, the task belongs to the list with id "inbox".
        assertEquals("inbox", h.task("نان")?.listId)
        h.node(R.string.lists_toast_deleted)
    }

    @Test
    fun `a list's page shows its open tasks, completes, edits and quick-adds into it`() {
        // Seeds the rows directly instead of calling open(), because this test shows
        // ListDetailScreen and not the Lists tab.
        runBlocking {
            DatabaseModule.taskListDao(h.db).upsert(TaskListEntity("inbox", "صندوق", true, 0, stamp, stamp, false))
            h.lists.create("خانه")
        }
        val home = id("خانه")
        runBlocking {
            listOf("نان", "پنیر").forEach { h.tasks.create(TaskDraft(id = it, title = it, listId = home)) }
            // Created with no listId, so it does not belong to the list and must not show on that
            // list's page.
            h.tasks.create(TaskDraft(id = "قبض", title = "قبض"))
        }
        // The list id reaches the view model through SavedStateHandle under ARG_LIST_ID.
        val viewModel = h.models.add(ListDetailViewModel(h.tasks, h.lists, h.settings, h.clock, SavedStateHandle(mapOf(ARG_LIST_ID to home)), h.checklist, h.reminders))
        h.show { ListDetailScreen(onBack = {}, viewModel = viewModel) }
        h.node(R.string.lists_open_count, PersianDigits.digits(2))
        rule.onNodeWithText("قبض").assertDoesNotExist()

        h.spoken(R.string.task_mark_done, "نان").performClick()
        h.awaitTask("نان") { it?.status == TaskStatus.DONE }
        assertEquals(1, h.ticks)
        h.node(R.string.lists_open_count, PersianDigits.digits(1))

        h.spoken(R.string.task_edit_label, "پنیر").performClick()
        // Matching the current title picks the title field out of any other text fields in the
        // sheet.
        rule.onNode(hasSetTextAction() and hasText("پنیر")).performTextReplacement("پنیر تازه")
        h.click(R.string.task_save)
        h.awaitTask("پنیر") { it?.title == "پنیر تازه" }

        fab(R.string.fab_new_task)
        h.node(R.string.quick_add_list_submit)
        rule.onNode(hasSetTextAction()).performTextInput("ماست")
        h.click(R.string.quick_add_list_submit)
        // The quick-added task must be stored in this list, so the check scans all tasks for both
        // its title and its listId.
        rule.waitUntil(5_000) { h.all().any { it.title == "ماست" && it.listId == home } }
    }
}
