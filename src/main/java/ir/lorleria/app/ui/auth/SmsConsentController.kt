/*
 * Runs an SMS consent flow from a composable and hands the caller any one-time code found in the
 * message. The controller asks for consent through an activity-result launcher, and the launcher
 * sends its result back to the controller. Codes only reach the caller through that round trip.
 */
package ir.lorleria.app.ui.auth

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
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
                onCodeReceived = { sms -> sms.extractOtpCode()?.let(onCode) },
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
