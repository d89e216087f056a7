/*
 * Checks runtime permissions and exposes three fixed request code constants.
 */
package app.device

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

class PermissionChecker(context: Context) {

    val cameraRequestCode = 1
    val locationRequestCode = 2
    val storageRequestCode = 3

    /**
     * Returns false at the first permission that is not granted. It returns true without checking
     * below API 23 or when context is null, and also for an empty list. A null entry makes the !!
     * throw.
     */
    fun hasPermissions(context: Context?, vararg permissions: String?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(context, permission!!)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }
}
