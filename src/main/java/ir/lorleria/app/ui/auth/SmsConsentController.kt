/*
 * Runs an SMS consent flow from a composable and hands the caller any one-time code found in the
 * message. The controller asks for consent through an activity-result launcher, and the launcher
 * sends its result back to the controller. Codes only reach the caller through that round trip.
 */
package ir.lorleria.app.ui.auth

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import ir.lorleria.app.core.phone.extractOtpCode

/**
 * Listens for an incoming SMS through [SmsConsentController] and passes the one-time code
 * extracted from it to [onCode].
 */
@Composable
fun rememberSmsConsent(onCode: (String) -> Unit) {
    // Without a hosting Activity there is nothing to launch the consent screen from, so the
    // function quietly does nothing.
    val activity = LocalContext.current.findActivity() ?: return
    val controller = remember(activity) { SmsConsentController(activity) }

    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            controller.onActivityResult(result.data)
        }

    // A change of controller, launcher or onCode stops the previous listening session before a new
    // one starts.
    DisposableEffect(controller, launcher, onCode) {
        if (controller.isAvailable) {
            controller.start(
                launchConsent = { intent -> launcher.launch(intent) },
                onCodeReceived = { sms -> extractOtpCode(sms)?.let(onCode) },
            )
        }
        onDispose { controller.stop() }
    }
}

private fun Context.findActivity(): Activity? {
    var current = this
    // Walks down the chain of wrapped contexts until it finds an Activity, and returns null if the
    // chain ends without one.
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

/**
 * SMS User Consent through Play services: [start] listens for the next SMS carrying a code, asks
 * the user through the consent screen, and [onActivityResult] hands the message text on. Where Play
 * services is missing (as on hosts without it) [isAvailable] is false and nothing is started.
 */
class SmsConsentController(private val activity: Activity) {
    private var receiver: BroadcastReceiver? = null
    private var onCodeReceived: ((String?) -> Unit)? = null

    val isAvailable: Boolean = runCatching {
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS
    }.getOrDefault(false)

    fun start(launchConsent: (Intent) -> Unit, onCodeReceived: (String?) -> Unit) {
        stop()
        this.onCodeReceived = onCodeReceived
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val extras = intent.extras ?: return
                @Suppress("DEPRECATION")
                val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status
                @Suppress("DEPRECATION")
                val consent = extras.get(SmsRetriever.EXTRA_CONSENT_INTENT) as? Intent
                if (status?.statusCode == CommonStatusCodes.SUCCESS && consent != null) runCatching { launchConsent(consent) }
            }
        }
        runCatching {
            ContextCompat.registerReceiver(
                activity, receiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED,
            )
            this.receiver = receiver
            SmsRetriever.getClient(activity).startSmsUserConsent(null)
        }
    }

    /** The consent screen's answer: the message text when the user allowed it, else null. */
    fun onActivityResult(data: Intent?) {
        onCodeReceived?.invoke(data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE))
    }

    fun stop() {
        receiver?.let { runCatching { activity.unregisterReceiver(it) } }
        receiver = null
        onCodeReceived = null
    }
}
