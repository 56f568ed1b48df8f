package ir.lorleria.app.core.crash

import java.time.Instant

/** A stored crash: when, the top exception, its stack [frames], and the whole log [text]. */
data class CrashSummary(val timestamp: Instant, val exception: String, val frames: List<String>, val text: String)
