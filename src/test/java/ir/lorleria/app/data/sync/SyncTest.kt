/*
 * Runs the sync engine end to end against a local HTTP backend. Each Install builds one device's
 * stack: database, token store, session, Retrofit clients, connectivity, coordinator, scheduler,
 * engine and TaskRepository. Its ContextWrapper prefixes database and preference file names, so
 * two installs of one account share the process without sharing storage. Tests sign in through the
 * SMS code flow, write through TaskRepository and sync, either by calling engine.sync() or through
 * WorkManager running SyncWorker. They then check the other install's rows, the coordinator's
 * issues and status, or the SyncOutcome. setUp must run before any Install is built; tearDown
 * undoes it in reverse.
 */
package ir.lorleria.app.data.sync

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.NetworkRequest
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import ir.lorleria.app.data.auth.AndroidKeystoreKeyProvider
import ir.lorleria.app.data.auth.KeystoreRefreshTokenStore
import ir.lorleria.app.data.auth.OtpVerifyResult
import ir.lorleria.app.data.auth.SessionManager
import ir.lorleria.app.data.auth.SessionPreferences
import ir.lorleria.app.data.auth.SessionState
import ir.lorleria.app.data.local.DatabaseModule
import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.remote.NetworkModule
import ir.lorleria.app.data.remote.dto.OtpPurpose
import ir.lorleria.app.data.remote.dto.RefreshRequest
import ir.lorleria.app.data.repository.Field
import ir.lorleria.app.data.repository.SyncSignal
import ir.lorleria.app.data.repository.TaskDraft
import ir.lorleria.app.data.repository.TaskPatch
import ir.lorleria.app.data.repository.TaskRepository
import ir.lorleria.app.domain.model.TaskStatus
import ir.lorleria.app.ui.sync.SyncRefreshViewModel
import ir.lorleria.app.ui.sync.SyncViewModel
import ir.lorleria.stubs.AndroidKeyStoreStandIn
import ir.lorleria.stubs.BackendStandIn
import ir.lorleria.stubs.BackendStore
import java.time.Clock
import java.time.Duration
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The sync engine and scheduler, wired as the app's component wires them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncTest {
    private val backend = BackendStandIn(BackendStore(resendAfterSeconds = 0))
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * One scope for every install's session and scheduler work. SupervisorJob keeps one failing
     * child from cancelling the rest, and tearDown cancels the lot.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val clock = Clock.systemUTC()
    /**
     * Every Install adds itself when its database is built, so tearDown can close each one.
     */
    private val installs = mutableListOf<Install>()
    private val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Before
    fun setUp() {
        // Installed before any Install exists, because each builds a KeystoreRefreshTokenStore
        // over AndroidKeystoreKeyProvider.
        AndroidKeyStoreStandIn.install()
        // Robolectric's default network lacks the capabilities of a working connection.
        val network = shadowOf(manager.getNetworkCapabilities(manager.activeNetwork))
        (NetworkRequest.Builder().build().capabilities.toList() + NET_CAPABILITY_INTERNET + NET_CAPABILITY_VALIDATED).forEach { network.addCapability(it) }
        // Set before any client is built; authApi is lazy so it is first created after this line
        // runs.
        System.setProperty("lorleria.baseUrl", backend.start().baseUrl)
    }

    @After
    fun tearDown() {
        // Cancelled before the databases close, so no session or scheduler coroutine is left
        // touching a closed database.
        scope.cancel()
        installs.forEach { it.db.close() }
        backend.stop()
        System.clearProperty("lorleria.baseUrl")
    }

    /**
     * One auth client serves every install, since all of them talk to the same backend.
     */
    private val authApi by lazy {
        NetworkModule.provideAuthApi(
            NetworkModule.provideAuthRetrofit(NetworkModule.provideAuthHttpClient(NetworkModule.provideNativeHeaders()), NetworkModule.provideJson()),
        )
    }

    /** One device: its own database, preferences and session. */
    private inner class Install(name: String) {
        /**
         * Returning itself as the application context keeps the prefixes in force for code that
         * asks for the app context. With name "a", a file "f" becomes "a-f".
         */
        val context = object : ContextWrapper(app) {
            override fun getApplicationContext() = this
            override fun getDatabasePath(file: String) = super.getDatabasePath("$name-$file")
            override fun getSharedPreferences(file: String, mode: Int) = super.getSharedPreferences("$name-$file", mode)
        }
        /**
         * Also registers this install for tearDown.
         */
        val db = DatabaseModule.provideDatabase(context).also { installs += this }
        val tokens = KeystoreRefreshTokenStore(context, AndroidKeystoreKeyProvider())
        /**
         * meApi is passed as a lambda because it is declared below, and its client needs this
         * session for the interceptor and authenticator. The lambda defers the read until the
         * session calls it.
         */
        val session: SessionManager = SessionManager(
            authApi, { meApi }, tokens, SessionPreferences(context), db.settingsDao(), db.outboxDao(), db, clock, scope,
        )
        val retrofit = NetworkModule.provideApiRetrofit(
            NetworkModule.provideApiHttpClient(NetworkModule.provideNativeHeaders(), NetworkModule.provideAuthInterceptor(session), NetworkModule.provideTokenAuthenticator(session)),
            NetworkModule.provideJson(),
        )
        val meApi = NetworkModule.provideMeApi(retrofit)
        /**
         * The same signal feeds TaskRepository and WorkSyncScheduler, so a local write can start a
         * WorkManager run.
         */
        val signal = SyncSignal()
        val connectivity = AndroidConnectivity(context)
        val coordinator = SyncCoordinator(db.syncIssueDao(), connectivity, scope, clock)
        val scheduler = WorkSyncScheduler(context, signal, connectivity, session, scope)
        val engine = SyncEngine(
            db, db.outboxDao(), db.taskDao(), db.taskItemDao(), db.taskListDao(), db.settingsDao(), db.syncStateDao(),
            db.resyncSnapshotDao(), db.listDeletionDao(), NetworkModule.provideSyncApi(retrofit), NetworkModule.provideTasksApi(retrofit),
            NetworkModule.provideListsApi(retrofit), meApi, session, connectivity, coordinator, scheduler, clock,
        )
        val tasks = TaskRepository(db, db.taskDao(), db.taskListDao(), db.outboxDao(), clock, signal)

        /** Signs in with an SMS code (signing up first when the account is new), then syncs once. */
        fun signIn() = apply {
            // Wrapped in apply, so signIn returns the Install and tests can chain it onto
            // construction.
            runBlocking {
                // Waits for the session to leave Restoring before asking for a code.
                session.state.first { it != SessionState.Restoring }
                val challenge = (session.requestOtp(PHONE, OtpPurpose.LOGIN) as ApiResult.Success).value
                // Uses the last code the backend sent to the phone; the !! fails the test if none
                // was sent.
                val verified = session.verifyOtp(challenge.challengeId, backend.lastCode(PHONE)!!)
                // Only the first install of the account is asked to sign up; a later install of
                // the same phone signs straight in.
                if (verified == OtpVerifyResult.Session(needsSignup = true)) session.completeSignup("Sara", acceptTerms = true)
                assertEquals(SyncOutcome.Success, engine.sync())
            }
        }
    }

    /** Runs the main looper (its clock too) until [done]; network callbacks, WorkManager's too, are told of the network meanwhile. */
    private fun idleUntil(done: () -> Boolean) {
        // A 20-second wall-clock limit, checked on each pass.
        val end = System.currentTimeMillis() + 20_000
        val network = manager.activeNetwork!!
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Repeated each pass because a callback registered since the last pass has not yet
            // heard of the network.
            shadowOf(manager).networkCallbacks.forEach {
                it.onCapabilitiesChanged(network, manager.getNetworkCapabilities(network)!!)
                it.onBlockedStatusChanged(network, false)
            }
            // Advances the main looper by 20 ms of its own clock, then sleeps as long, so work on
            // the IO dispatcher also makes progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    @Test
    fun twoInstallsOfOneAccountConverge() = runBlocking {
        val a = Install("a").signIn()
        val b = Install("b").signIn()
        a.tasks.create(TaskDraft(title = "خرید نان"))
        // A new account holds only this task, so single() gives its id.
        val id = a.db.taskDao().liveTasks().single().id
        a.engine.sync()
        b.engine.sync()
        assertEquals("خرید نان", b.tasks.get(id)?.title)
        // The pulled task points at a's default list id, so both installs end up with the same
        // default list.
        assertEquals(a.db.taskListDao().defaultList()?.id, b.tasks.get(id)?.listId)

        // Two edits before one sync must both reach b.
        a.tasks.update(id, TaskPatch(title = Field.Set("نان")))
        a.tasks.complete(id)
        a.engine.sync()
        b.engine.sync()
        assertEquals("نان", b.tasks.get(id)?.title)
        assertEquals(TaskStatus.DONE, b.tasks.get(id)?.status)

        b.tasks.reopen(id)
        b.engine.sync()
        a.engine.sync()
        assertEquals(TaskStatus.OPEN, a.tasks.get(id)?.status)
        // Once each side has synced after its last write, neither outbox holds anything.
        assertEquals(0, a.db.outboxDao().count() + b.db.outboxDao().count())
    }

    @Test
    fun refusedMutationBecomesAnIssueThatCanBeAcknowledged() = runBlocking {
        val a = Install("a").signIn()
        // Four tasks are focused on the same date; the server accepts three and refuses one.
        repeat(4) { a.tasks.create(TaskDraft(title = "کار $it")) }
        a.db.taskDao().liveTasks().forEach { a.tasks.focus(it.id, LocalDate.of(2024, 10, 17)) }

        // A refused mutation does not fail the sync; it is recorded as an issue.
        assertEquals(SyncOutcome.Success, a.engine.sync())

        val issue = a.coordinator.issues.first().single()
        assertEquals("FOCUS_LIMIT_REACHED", issue.code)
        // The refused row is back to the server's copy.
        assertNull(a.tasks.get(issue.entityId)?.focusDate)
        // Three focused tasks remain of the four written.
        assertEquals(3, a.db.taskDao().liveTasks().count { it.focusDate != null })
        // Awaited because the coordinator publishes status from its own coroutine.
        withTimeout(5_000) { a.coordinator.status.first { it == SyncStatus.NeedsAttention(listOf(issue)) } }

        SyncViewModel(a.coordinator).acknowledge()
        // Cleared asynchronously, so it is polled with idleUntil, which also runs pending
        // main-looper work.
        idleUntil { runBlocking { a.coordinator.issues.first().isEmpty() } }
    }

    @Test
    fun unreachableServerOrNoNetworkIsOfflineAndALostSessionNeedsLogin() = runBlocking {
        val a = Install("a").signIn()
        // Revokes every session of the account with a's stored refresh token, so a's next sync
        // cannot refresh.
        authApi.logoutAll(RefreshRequest(a.tokens.read()!!))
        assertEquals(SyncOutcome.NeedsLogin, a.engine.sync())
        assertEquals(SessionState.NeedsLogin, a.session.state.value)

        val b = Install("b").signIn()
        val network = manager.activeNetwork!!
        // Every registered callback hears that the network is gone, so b counts as offline before
        // contacting the server.
        shadowOf(manager).networkCallbacks.forEach { it.onLost(network) }
        assertEquals(SyncOutcome.Offline, b.engine.sync())
        withTimeout(5_000) { b.coordinator.status.first { it == SyncStatus.Offline } }

        // The network is back, but the stopped backend leaves the server unreachable, which also
        // yields Offline.
        shadowOf(manager).networkCallbacks.forEach { it.onCapabilitiesChanged(network, manager.getNetworkCapabilities(network)!!) }
        backend.stop()
        assertEquals(SyncOutcome.Offline, b.engine.sync())
    }

    @Test
    fun refusedCursorResyncsTheWholeCache() = runBlocking {
        val a = Install("a").signIn()
        a.tasks.create(TaskDraft(title = "خرید نان"))
        a.engine.sync()
        // Empties the local task table without queueing anything, so only a full resync can bring
        // the task back.
        a.db.taskDao().clear()
        // A cursor the server refuses, which makes the next sync resync the whole cache.
        a.db.syncStateDao().updateCursor("999")

        assertEquals(SyncOutcome.Success, a.engine.sync())

        assertEquals(listOf("خرید نان"), a.db.taskDao().liveTasks().map { it.title })
        // The resync flag is cleared once the resync completes.
        assertEquals(false, a.db.syncStateDao().current()?.resyncInProgress)
    }

    @Test
    fun writesAndPullToRefreshSyncThroughWorkManager() = runBlocking {
        val a = Install("a").signIn()
        // Every worker class name gets a SyncWorker over a's engine.
        val factory = object : WorkerFactory() {
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
                SyncWorker(appContext, workerParameters, a.engine)
        }
        // Robolectric's process name is not the package name: WorkManager is told it is the app's own process.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().setWorkerFactory(factory).setDefaultProcessName(Application.getProcessName()).build()))
        // Counts the SUCCEEDED entries under the scheduler's unique work name, so each finished
        // run adds one.
        fun runs() = WorkManager.getInstance(app).getWorkInfosForUniqueWork(WorkSyncScheduler.WORK_NAME).get().count { it.state == WorkInfo.State.SUCCEEDED }
        try {
            // Starting the scheduler produces the first run by itself.
            a.scheduler.start()
            idleUntil { runs() == 1 }
            // The write raises the sync signal, which gives the second run.
            a.tasks.create(TaskDraft(title = "خرید نان"))
            idleUntil { runs() == 2 }
            assertEquals(1, backend.store.account(PHONE)!!.tasks.size)

            val b = Install("b").signIn()
            b.tasks.create(TaskDraft(title = "شیر"))
            b.engine.sync()
            val refresh = SyncRefreshViewModel(a.scheduler, a.coordinator)
            refresh.refresh()
            // refreshing turns true as soon as refresh() is called and returns to false once the
            // run ends.
            assertTrue(refresh.refreshing.value)
            idleUntil { !refresh.refreshing.value }
            assertEquals(setOf("خرید نان", "شیر"), a.db.taskDao().liveTasks().map { it.title }.toSet())
        } finally {
            // Clears the custom WorkManager so it does not leak into later tests.
            WorkManagerImpl.setDelegate(null)
        }
    }

    private companion object {
        /**
         * Every install signs in with this number, so they all share one account.
         */
        const val PHONE = "09121234567"
    }
}
