package ir.lorleria.app.data.auth

import android.content.Context
import androidx.core.content.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** The non-secret facts of the session: whose it is, and whether the account was closed here. */
@Singleton
class SessionPreferences @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)

    var userId: String?
        get() = prefs.getString(KEY_USER, null)
        set(value) = prefs.edit(commit = true) { putString(KEY_USER, value) }

    var closed: Boolean
        get() = prefs.getBoolean(KEY_CLOSED, false)
        set(value) = prefs.edit(commit = true) { putBoolean(KEY_CLOSED, value) }

    fun clear() = prefs.edit(commit = true) { clear() }

    private companion object {
        const val KEY_USER = "userId"
        const val KEY_CLOSED = "closed"
    }
}
