/*
 * The SharedPreferences-backed singleton handles the two values differently. seen is mirrored in a
 * StateFlow, seeded from the file at construction and updated by markSeen. stampPending is read
 * from and written to the file on each access. Nothing here ever sets seen back to false.
 */
package ir.lorleria.app.core.prefs

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Onboarding finished on this device ([seen]), and whether the server's "seen" stamp is still to be
 * sent ([stampPending]), so a failed send can be retried.
 */
interface OnboardingSeenStore {
    val seen: Flow<Boolean>

    var stampPending: Boolean

    fun markSeen()
}

@Singleton
class SharedPrefsOnboardingSeenStore @Inject constructor(
    @ApplicationContext context: Context,
) : OnboardingSeenStore {
    private val prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
    /**
     * Seeded once, so later changes to the file are seen only through markSeen.
     */
    private val state = MutableStateFlow(prefs.getBoolean(KEY_SEEN, false))

    override val seen: Flow<Boolean> = state.asStateFlow()

    override var stampPending: Boolean
        get() = prefs.getBoolean(KEY_STAMP_PENDING, false)
        set(value) = prefs.edit().putBoolean(KEY_STAMP_PENDING, value).apply()

    override fun markSeen() {
        // apply writes the file asynchronously, while the flow updates at once, so collectors see
        // true without waiting for the disk.
        prefs.edit().putBoolean(KEY_SEEN, true).apply()
        state.value = true
    }

    private companion object {
        const val FILE = "lorleria.onboarding"
        const val KEY_SEEN = "seen"
        const val KEY_STAMP_PENDING = "stamp_pending"
    }
}
