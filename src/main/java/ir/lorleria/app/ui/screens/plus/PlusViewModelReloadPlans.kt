package ir.lorleria.app.ui.screens.plus

/** Refreshes [PlusViewModel.plans] as part of a reload. */
internal suspend fun PlusViewModel.refreshPlansOnReload() = plans.refresh()
