package ir.lorleria.app.ui.reminders

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LifecycleResumeEffect

/**
 * Live system view of notification permission. Re-checks whenever the app comes back into the
 * foreground, so flipping the system switch in settings reflects here.
 */
@Composable
fun rememberNotificationAccess(): NotificationAccess {
  val context = LocalContext.current
  var allowed by remember { mutableStateOf(SystemSettings.notificationsAllowed(context)) }
  // The system result alone is not trusted: access counts only if SystemSettings also agrees, so
  // both paths use the same check.
  val permissionLauncher =
      rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        allowed = granted && SystemSettings.notificationsAllowed(context)
      }
  // Keyed on Unit, so this reruns on every resume instead of restarting; there is nothing to
  // release on pause.
  LifecycleResumeEffect(Unit) {
    allowed = SystemSettings.notificationsAllowed(context)
    onPauseOrDispose {}
  }
  return NotificationAccess(
      allowed = allowed,
      ask = {
        allowed = SystemSettings.notificationsAllowed(context)
        if (!allowed &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED) {
          // Reached only on API 33+ while the permission is still missing; otherwise the call just
          // refreshes allowed.
          permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
      },
      openSettings = { SystemSettings.openNotificationSettings(context) },
  )
}

/** Whether notifications can show, a request for the permission, and the system settings shortcut. */
data class NotificationAccess(val allowed: Boolean, val ask: () -> Unit, val openSettings: () -> Unit)
