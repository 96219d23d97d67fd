package permission

import android.app.Activity

/**
 * Asks the platform for run-time permissions on behalf of a page and hands the answer to the one
 * callback set at the time.
 */
interface PermissionManager {
    fun setCallback(callback: Callback?)

    fun requestPermissions(activity: Activity, permissionNames: List<String>)

    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    )

    interface Callback {
        fun onResult(permissionNames: List<String>, granted: Boolean)
    }
}
