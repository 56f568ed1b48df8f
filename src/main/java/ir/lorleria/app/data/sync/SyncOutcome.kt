package ir.lorleria.app.data.sync

/** How one [SyncEngine.sync] run ended. */
enum class SyncOutcome { Success, Offline, NeedsLogin, RetryScheduled, ClientBug }
