package ir.lorleria.app.ui.plan

import android.content.Context
import android.content.Intent
import android.net.Uri
import ir.lorleria.app.BuildConfig

/**
 * Builds and opens plan-related web links. Links are opened in the **external** browser.
 */
object PlanLinks {
    /**
     * The web pricing/purchase page.
     */
    fun purchaseUrl(): String {
        val host = BuildConfig.WEB_BASE_URL.trimEnd('/')
        return "$host/pricing"
    }

    /**
     * Opens [url] in an external browser. Returns true if the activity was started,
     * false if starting it threw (e.g. no handler, or a malformed URL). Never throws.
     */
    fun open(context: Context, url: String): Boolean =
        runCatching {
            // Any exception from building or starting the intent, such as
            // ActivityNotFoundException when nothing handles the link, becomes false.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }.isSuccess

    /** Opens the pricing/purchase page externally. Returns false (rather than
     *  throwing) when it can't be opened. */
    fun openPurchase(context: Context): Boolean = open(context, purchaseUrl())
}
