package ir.lorleria.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel

/** View models a test builds by hand; [clear] stops their work before the test closes their database. */
class TestViewModels {
    private val models = mutableListOf<ViewModel>()

    fun <T : ViewModel> add(model: T): T = model.also { models += it }

    fun clear() = models.forEach { it.viewModelScope.cancel() }
}
