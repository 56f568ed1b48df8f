package ir.lorleria.app.ui.screens.plus

/** Refreshes [PlusViewModel.plans] when a payment is checked. */
internal suspend fun PlusViewModel.refreshPlansAfterCheckPayment() = plans.refresh()
