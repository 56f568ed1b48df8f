package ir.lorleria.app

import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import org.robolectric.Shadows.shadowOf

/** View models a test builds by hand; [clear] stops their work, and waits for it to end, before the test closes their database. */
class TestViewModels {
    private val models = mutableListOf<ViewModel>()

    fun <T : ViewModel> add(model: T): T = model.also { models += it }

    /** Cancels the models' work and [others], then runs the main looper until all of it has ended (a database write runs to its end). */
    fun clear(vararg others: Job) {
        val jobs = models.map { it.viewModelScope.coroutineContext.job } + others
        jobs.forEach { it.cancel() }
        val deadline = System.currentTimeMillis() + 5_000
        while (jobs.any { !it.isCompleted } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}
