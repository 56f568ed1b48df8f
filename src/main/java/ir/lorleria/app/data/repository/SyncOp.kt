package ir.lorleria.app.data.repository

// Sync `op` discriminator values, kept as plain string constants.
object SyncOp {
    const val CREATE = "create"
    const val UPDATE = "update"
    const val DELETE = "delete"

    /**
     * This value is camelCase, unlike SyncEntity's snake_case, and must match exactly.
     */
    const val REORDER_ITEMS = "reorderItems"

    const val RESTORE = "restore"
}
