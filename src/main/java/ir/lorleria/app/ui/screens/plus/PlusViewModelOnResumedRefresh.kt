package ir.lorleria.app.ui.screens.plus

/** Refreshes [PlusViewModel.plans] when the screen is resumed. */
internal suspend fun PlusViewModel.refreshPlansOnResumed() = plans.refresh()
