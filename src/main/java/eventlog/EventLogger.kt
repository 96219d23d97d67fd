package eventlog

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import permission.PermissionManager

/**
 * The dynamic-screen SDK's permission requests (the locator's eventLogger is the permission
 * manager its pages use): granted only when every asked permission is granted.
 */
class EventLogger : PermissionManager {
    private var callback: PermissionManager.Callback? = null

    override fun setCallback(callback: PermissionManager.Callback?) {
        this.callback = callback
    }

    override fun requestPermissions(activity: Activity, permissionNames: List<String>) {
        ActivityCompat.requestPermissions(activity, permissionNames.toTypedArray(), REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode != REQUEST_CODE) return
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        callback?.onResult(permissions.toList(), granted)
    }

    private companion object {
        const val REQUEST_CODE = 7301
    }
}
