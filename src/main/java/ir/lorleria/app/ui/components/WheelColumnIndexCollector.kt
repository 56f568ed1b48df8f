package ir.lorleria.app.ui.components

import kotlinx.coroutines.flow.FlowCollector

// Reports a settled wheel index only when it is valid and differs from the current selection
internal class WheelColumnIndexCollector(
    private val values: List<String>,
    private val selectedIndex: Int,
    private val onIndexChange: (Int) -> Unit,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // selectedIndex is fixed at construction, so a changed selection needs a new collector.
        if (value in values.indices && value != selectedIndex) {
            onIndexChange(value)
        }
    }
}
