/*
 * Receives an activity's pause, resume, destroy, start, back-press and permission-result events;
 * onInstanceStateChanged only learns whether the saved state was null.
 */
package app.container.callbacks

import android.app.Activity

interface ActivityLifecycleListener {

    fun onPause(activity: Activity)
    fun onResume(activity: Activity)
    fun onDestroy()
    fun onBackPressed()
    fun onStart()
    fun onInstanceStateChanged(savedInstanceStateNull: Boolean)
    fun onPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    )

}
