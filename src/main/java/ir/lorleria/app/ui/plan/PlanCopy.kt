package ir.lorleria.app.ui.plan

import ir.lorleria.app.R

/**
 * Maps a plan/quota code to a message string-resource. Returns null for any unknown
 * (or null) code so the caller can render nothing.
 */
fun planMessage(code: String?): Int? = when (code) {
    "PLAN_LIMIT_REACHED" -> R.string.plan_message_limit
    "PLAN_REQUIRED" -> R.string.plan_message_required
    "BILLING_UNAVAILABLE" -> R.string.plan_message_unavailable
    else -> null
}
