package ir.lorleria.app.ui.screens.today

/** Brings all tasks to today. */
class BringAllToTodayAction(
    private val viewModel: TodayViewModel,
) : () -> Unit {
    /**
     * Takes no task argument, so it is bound once for the whole list.
     */
    override fun invoke() {
        viewModel.bringAllToToday()
    }
}
