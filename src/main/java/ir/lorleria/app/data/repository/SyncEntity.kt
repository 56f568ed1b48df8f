package ir.lorleria.app.data.repository

// Sync `entity` discriminator values, kept as plain string constants.
object SyncEntity {
    /**
     * These are plain strings, so a misspelled or changed value compiles silently.
     */
    const val LIST = "list"
    const val TASK = "task"
    const val TASK_ITEM = "task_item"
    const val SETTINGS = "settings"
}
