package ir.lorleria.app.data.sync

import ir.lorleria.app.data.remote.dto.ChangesResponse

/** Applies one change page into the cache and advances the cursor. */
internal suspend fun SyncEngine.applyPage(page: ChangesResponse, overlay: Boolean) {
    page.changes.forEach { applyChange(it, overlay) }
    // The cursor moves only after every change is applied, so a throw leaves it in place and the
    // page is fetched again.
    syncState.updateCursor(page.nextCursor)
}
