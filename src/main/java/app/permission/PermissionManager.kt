package app.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

/**
 * Asks Android for the permissions a page's action names and hands the answer to the one callback
 * that is set, once the hosting activity forwards onRequestPermissionsResult.
 */
class PermissionManager {
    fun interface Callback {
        fun onResult(permissionNames: List<String>, granted: Boolean)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun requestPermissions(activity: Activity, permissionNames: List<String>) {
        ActivityCompat.requestPermissions(activity, permissionNames.toTypedArray(), REQUEST_CODE)
    }

    fun onRequestPermissionsResult(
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
        const val REQUEST_CODE = 4501
    }
}
