package ir.lorleria.app.data.sync

import ir.lorleria.app.data.remote.ApiFieldError

/** A change the server refused: its [code] (e.g. FOCUS_LIMIT_REACHED) and the row it was for. */
data class SyncIssue(
    val code: String,
    val entity: String,
    val entityId: String,
    val fieldErrors: List<ApiFieldError>,
)
