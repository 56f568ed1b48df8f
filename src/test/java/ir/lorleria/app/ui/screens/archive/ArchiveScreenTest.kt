/*
 * Drives ArchiveScreen and ArchiveViewModel over real repositories on a fresh Room database, with
 * a clock fixed at 2024-10-16T08:00Z and a BackendStandIn for plan state and server statistics.
 * Done tasks are seeded through TaskRepository instances whose clocks are fixed at a chosen
 * instant, so creation and completion times are exactly what each test picks. Network clients read
 * their token from a small AccessTokenProvider object that holds none until signIn() stores one.
 * Assertions poll for texts, counts and content descriptions built from the string resources and
 * PersianDateFormatter.
 */
package ir.lorleria.app.ui.screens.archive

import android.app.Application
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.lorleria.app.R
import ir.lorleria.app.TestViewModels
import ir.lorleria.app.core.format.DateStyle
import ir.lorleria.app.core.format.JalaliLabels
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.core.format.PersianDigits.digits
import ir.lorleria.app.data.local.DatabaseModule
import ir.lorleria.app.data.remote.AccessTokenProvider
import ir.lorleria.app.data.remote.NetworkModule
import ir.lorleria.app.data.remote.dto.MutationDto
import ir.lorleria.app.data.remote.dto.OtpPurpose
import ir.lorleria.app.data.remote.dto.OtpRequest
import ir.lorleria.app.data.remote.dto.OtpVerifyRequest
import ir.lorleria.app.data.remote.dto.PushRequest
import ir.lorleria.app.data.repository.ArchiveStatsRepository
import ir.lorleria.app.data.repository.ChecklistRepository
import ir.lorleria.app.data.repository.ListRepository
import ir.lorleria.app.data.repository.PlanRepository
import ir.lorleria.app.data.repository.SettingsRepository
import ir.lorleria.app.data.repository.SyncSignal
import ir.lorleria.app.data.repository.TaskDraft
import ir.lorleria.app.data.repository.TaskRepository
import ir.lorleria.app.data.repository.observeAll
import ir.lorleria.app.domain.model.DEFAULT_TIME_ZONE
import ir.lorleria.app.domain.model.TaskPriority
import ir.lorleria.app.ui.theme.LorleriaTheme
import ir.lorleria.stubs.Account
import ir.lorleria.stubs.BackendStandIn
import ir.lorleria.stubs.Payment
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The archive screen with its view model over the real repositories, a fresh database and the backend stand-in. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ArchiveScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val now = Instant.parse("2024-10-16T08:00:00Z")
    private val today = LocalDate.of(2024, 10, 16)
    private val clock = Clock.fixed(now, ZoneOffset.UTC)
    private val db = DatabaseModule.provideDatabase(context)
    private val signal = SyncSignal()
    /**
     * The server starts and its base URL goes into the system property during construction, before
     * api below is built, since properties initialize in declaration order.
     */
    private val backend = BackendStandIn().start().also { System.setProperty("lorleria.baseUrl", it.baseUrl) }
    /**
     * Holds only the token signIn() stores; refreshAfterUnauthorized always yields null and
     * onAuthenticationLost does nothing.
     */
    private val session = object : AccessTokenProvider {
        var access: String? = null

        override fun currentAccessToken() = access

        override fun refreshAfterUnauthorized(failedBearer: String?): String? = null

        override fun onAuthenticationLost() = Unit
    }
    /**
     * One Retrofit instance serves MeApi, stats and sync calls, with the interceptor and
     * authenticator bound to the object above.
     */
    private val api = NetworkModule.provideApiRetrofit(
        NetworkModule.provideApiHttpClient(
            NetworkModule.provideNativeHeaders(),
            NetworkModule.provideAuthInterceptor(session),
            NetworkModule.provideTokenAuthenticator(session),
        ),
        NetworkModule.provideJson(),
    )
    /**
     * The repository the view model uses, clocked at now.
     */
    private val tasks = tasksAt(now)
    private val lists = ListRepository(db, DatabaseModule.taskListDao(db), DatabaseModule.taskDao(db), DatabaseModule.listDeletionDao(db), DatabaseModule.outboxDao(db), clock, signal)
    /**
     * Plan state is read through MeApi and kept with planStateDao; tests call refresh() after
     * signing in.
     */
    private val plan = PlanRepository(NetworkModule.provideMeApi(api), DatabaseModule.planStateDao(db), clock)
    /**
     * Builds expected date labels from the Jalali name arrays and DEFAULT_TIME_ZONE.
     */
    private val formatter = PersianDateFormatter(
        JalaliLabels(context.resources.getStringArray(R.array.jalali_months).toList(), context.resources.getStringArray(R.array.jalali_weekdays).toList()),
        DEFAULT_TIME_ZONE,
    )

    private val models = TestViewModels()

    @After
    fun close() {
        // View models are cleared first, then the database closes, the server stops and the
        // property is removed.
        models.clear()
        db.close()
        backend.stop()
        System.clearProperty("lorleria.baseUrl")
    }

    private fun tasksAt(at: Instant) =
        TaskRepository(db, DatabaseModule.taskDao(db), DatabaseModule.taskListDao(db), DatabaseModule.outboxDao(db), Clock.fixed(at, ZoneOffset.UTC), signal)

    /** A task created and completed at [at]; its id is its title. */
    private fun done(title: String, at: Instant = now, priority: TaskPriority = TaskPriority.MEDIUM, listId: String? = null) = runBlocking {
        // The title doubles as the id so complete can name it; both calls use a repository fixed
        // at at, so creation and completion share that instant.
        tasksAt(at).create(TaskDraft(id = title, title = title, priority = priority, listId = listId))
        tasksAt(at).complete(title)
    }

    private fun show() {
        // Settings and checklist repositories are built per call and use the shared fixed clock.
        val settings = SettingsRepository(db, DatabaseModule.settingsDao(db), DatabaseModule.outboxDao(db), clock, signal)
        val checklist = ChecklistRepository(db, DatabaseModule.taskDao(db), DatabaseModule.taskItemDao(db), DatabaseModule.outboxDao(db), clock, signal)
        // Registered so close() clears it.
        val viewModel = models.add(ArchiveViewModel(tasks, lists, settings, plan, ArchiveStatsRepository(NetworkModule.provideStatsApi(api)), clock, checklist))
        rule.setContent { LorleriaTheme(darkTheme = false) { ArchiveScreen(viewModel = viewModel) } }
    }

    /** Signs in on the stand-in by SMS code and keeps the access token for [api]. */
    private fun signIn(): Account = runBlocking {
        // An auth client without the token interceptor, used only to get the code and the session.
        val auth = NetworkModule.provideAuthApi(
            NetworkModule.provideAuthRetrofit(NetworkModule.provideAuthHttpClient(NetworkModule.provideNativeHeaders()), NetworkModule.provideJson()),
        )
        val challenge = auth.requestOtp(OtpRequest(PHONE, OtpPurpose.LOGIN)).body()!!
        // The access token from the verify response goes into session.access for the api client;
        // each !! fails the test if the server returned no body or no session.
        session.access = auth.verifyOtp(OtpVerifyRequest(challenge.challengeId, backend.lastCode(PHONE)!!)).body()!!.session!!.accessToken
        // Returns the server's record for the phone so a test can add payments to it.
        backend.store.account(PHONE)!!
    }

    private fun text(id: Int, vararg args: Any): String = context.getString(id, *args)

    private fun node(wanted: String): SemanticsNodeInteraction {
        // Waits up to five seconds and returns the first match, so a text shown in several places
        // is still usable.
        rule.waitUntil(5_000) { rule.onAllNodesWithText(wanted).fetchSemanticsNodes().isNotEmpty() }
        return rule.onAllNodesWithText(wanted)[0]
    }

    private fun click(wanted: String) = node(wanted).performScrollTo().performClick()

    /**
     * The archive count line with n in Persian digits, waited for like any other text.
     */
    private fun count(n: Int) = node(text(R.string.archive_count, digits(n)))

    private fun spoken(wanted: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription(wanted, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The first node whose description contains the long date, used for days in the range
     * calendar.
     */
    private fun day(date: LocalDate) = rule.onAllNodesWithContentDescription(formatter.format(date, DateStyle.Long), substring = true)[0]

    @Test
    fun `done tasks group by day, week and Jalali month, fifty at a time`() {
        (2..51).forEach { done("t%02d".format(it)) }
        // Fifty tasks done now plus t01 done on 2024-09-20, fifty-one in all.
        done("t01", Instant.parse("2024-09-20T08:00:00Z"))
        show()
        count(51)
        node(formatter.format(today, DateStyle.Long))
        // Only fifty fit the first page, and t01, the oldest, is not among them.
        rule.onNodeWithText("t01").assertDoesNotExist()
        click(text(R.string.archive_load_more))
        node("t01")
        node(formatter.format(LocalDate.of(2024, 9, 20), DateStyle.Long))
        click(text(R.string.archive_filters))
        click(text(R.string.archive_group_week))
        // 2024-10-16 is a Wednesday; its week is headed from Saturday 2024-10-12 through Friday
        // 2024-10-18.
        val weekStart = LocalDate.of(2024, 10, 12)
        node(text(R.string.archive_group_week_title, formatter.format(weekStart, DateStyle.Medium), formatter.format(weekStart.plusDays(6), DateStyle.Medium)))
        click(text(R.string.archive_group_month))
        // 2024-10-16 falls in Mehr and 2024-09-20 on the last day of Shahrivar, so month grouping
        // gives two headers.
        node(formatter.format(today, DateStyle.Month))
        node(formatter.format(LocalDate.of(2024, 9, 20), DateStyle.Month))
    }

    @Test
    fun `search, priority, list, a preset and a custom range narrow the done tasks`() {
        runBlocking { lists.create("خانه") }
        val home = runBlocking { lists.observeAll().first() }.single { it.name == "خانه" }.id
        // Three tasks: one today with HIGH priority, one on 2024-10-10 with LOW priority in the
        // list, and one on 2024-08-01 that the starting range leaves out, hence a count of two.
        done("نان", priority = TaskPriority.HIGH)
        done("شیر", Instant.parse("2024-10-10T08:00:00Z"), TaskPriority.LOW, home)
        done("قبض", Instant.parse("2024-08-01T08:00:00Z"))
        show()
        count(2)
        click(text(R.string.archive_filters))
        rule.onNode(hasSetTextAction()).performTextReplacement("نان")
        count(1)
        rule.onNode(hasSetTextAction()).performTextReplacement("")
        count(2)
        // The priority chip is matched as selectable so other nodes with the same word are
        // skipped; a second tap clears it.
        val low = rule.onNode(hasText(text(R.string.priority_low)) and isSelectable())
        low.performScrollTo().performClick()
        count(1)
        low.performScrollTo().performClick()
        count(2)
        click(text(R.string.archive_filter_all_lists))
        click("خانه")
        count(1)
        click("خانه")
        click(text(R.string.archive_filter_all_lists))
        count(2)
        click(text(R.string.archive_preset_last_30))
        // The all-time preset brings in the August task, giving three.
        click(text(R.string.archive_preset_all))
        count(3)
        click(text(R.string.archive_preset_all))
        // The end day is tapped before the start; the range label below still reads from
        // 2024-10-09 to 2024-10-12, and only the 2024-10-10 task falls inside.
        day(LocalDate.of(2024, 10, 12)).performScrollTo().performClick()
        day(LocalDate.of(2024, 10, 9)).performScrollTo().performClick()
        click(text(R.string.archive_range_apply))
        count(1)
        val range = text(R.string.archive_range_value, formatter.format(LocalDate.of(2024, 10, 9), DateStyle.Medium), formatter.format(LocalDate.of(2024, 10, 12), DateStyle.Medium))
        // An end picked in a later month keeps that month on screen.
        click(range)
        // The reopened picker gets 2024-10-20, then the next month's 2024-11-05.
        day(LocalDate.of(2024, 10, 20)).performScrollTo().performClick()
        rule.onAllNodesWithContentDescription(text(R.string.date_next_month))[0].performClick()
        day(LocalDate.of(2024, 11, 5)).performScrollTo().performClick()
        node(formatter.format(LocalDate.of(2024, 11, 5), DateStyle.Month))
    }

    @Test
    fun `a search that matches nothing shows the empty state`() {
        done("نان")
        show()
        count(1)
        click(text(R.string.archive_filters))
        // A search with no match shows the empty-state title and a zero count.
        rule.onNode(hasSetTextAction()).performTextReplacement("ماهی")
        node(text(R.string.archive_empty_title))
        count(0)
    }

    @Test
    fun `local stats chart the range by day or week and map the month`() {
        done("نان")
        done("شیر")
        // Three done tasks, two today and one on 2024-10-10, plus one open task.
        done("قبض", Instant.parse("2024-10-10T08:00:00Z"))
        runBlocking { tasks.create(TaskDraft(title = "باز")) }
        show()
        click(text(R.string.archive_tab_stats))
        fun chart(first: LocalDate, last: LocalDate) =
            text(R.string.archive_chart_summary, digits(4), digits(3), formatter.format(first, DateStyle.Short), formatter.format(last, DateStyle.Short))
        // The daily chart spans 2024-09-17 to today, thirty days inclusive.
        spoken(chart(LocalDate.of(2024, 9, 17), today))
        spoken(text(R.string.archive_heatmap_summary, formatter.format(today, DateStyle.Month), digits(2)))
        click(text(R.string.archive_filters))
        click(text(R.string.archive_stats_granularity_week))
        // By week the span runs from Saturday 2024-09-14 to Saturday 2024-10-12, the starts of the
        // weeks holding 2024-09-17 and today.
        spoken(chart(LocalDate.of(2024, 9, 14), LocalDate.of(2024, 10, 12)))
    }

    @Test
    fun `server stats on Plus come from the stand-in's tasks`() {
        val account = signIn()
        // A paid payment is added to the server's account record before plan.refresh() reads the
        // plan.
        account.payments += Payment("paid", "plus_1m", 1, 49_000, Instant.now()).apply {
            status = "paid"
            paidAt = Instant.now()
        }
        // The done task is pushed to the server as a create mutation, so server stats count a task
        // the local database never held.
        val fields = mapOf("title" to "گزارش", "status" to "DONE", "completedAt" to "2024-10-15T08:00:00Z", "priority" to "HIGH")
        runBlocking {
            NetworkModule.provideSyncApi(api).push(PushRequest(listOf(MutationDto("m1", "task", "create", "s1", JsonObject(fields.mapValues { JsonPrimitive(it.value) }), 1))))
            // Refreshed after the push so the plan state is loaded before the screen is shown.
            plan.refresh()
        }
        show()
        click(text(R.string.archive_tab_stats))
        // Fetching must show the from-server label and the breakdown by priority.
        click(text(R.string.archive_stats_fetch))
        node(text(R.string.archive_stats_from_server))
        node("صندوق")
        node(text(R.string.archive_stats_by_priority))
    }

    @Test
    fun `server stats on the free plan stay locked`() {
        signIn()
        // With no payment the refreshed plan shows the upsell title and the plan-required message,
        // and the fetch button is absent.
        runBlocking { plan.refresh() }
        show()
        click(text(R.string.archive_tab_stats))
        node(text(R.string.plan_upsell_stats_title))
        node(text(R.string.archive_stats_plan_required))
        rule.onNodeWithText(text(R.string.archive_stats_fetch)).assertDoesNotExist()
    }

    @Test
    fun `the recycle bin restores a deleted task and shows fifty at a time`() {
        runBlocking {
            (1..51).forEach {
                // Each task is created then deleted, fifty-one in the bin.
                tasks.create(TaskDraft(id = "d$it", title = "d$it"))
                tasks.delete("d$it")
            }
        }
        show()
        click(text(R.string.archive_tab_deleted))
        node(text(R.string.archive_deleted_total, digits(51)))
        val restore = text(R.string.archive_restore)
        // Only fifty restore buttons on the first page.
        assertEquals(50, rule.onAllNodesWithText(restore).fetchSemanticsNodes().size)
        click(text(R.string.archive_load_more))
        rule.waitUntil(5_000) { rule.onAllNodesWithText(restore).fetchSemanticsNodes().size == 51 }
        // Restoring one brings the bin total to fifty and leaves one live task.
        rule.onAllNodesWithText(restore)[0].performScrollTo().performClick()
        node(text(R.string.archive_restored))
        node(text(R.string.archive_deleted_total, digits(50)))
        assertEquals(1, runBlocking { tasks.observeAll().first() }.size)
    }

    private companion object {
        const val PHONE = "09121234567"
    }
}
