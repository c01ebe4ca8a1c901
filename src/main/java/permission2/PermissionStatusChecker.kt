/*
 * Turns the state of one permission type into a PermissionResult: SUCCESS when granted,
 * SHOW_WARNING when a rationale applies and was asked for, otherwise DENIED. Whether a rationale
 * applies depends on the Android permissions that PermissionRequirements lists for the type and on
 * the API level.
 */
package permission2

import android.app.Activity
import android.os.Build
import androidx.core.app.ActivityCompat
import app.permission2.PermissionChecker
import app.permission3.PermissionRequirements
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import javax.inject.Inject
import permission.state.PermissionResult

class PermissionStatusChecker @Inject constructor(
    private val permissionsGrantedHelper: PermissionChecker,
    private val getPermissions: PermissionRequirements
) {


    /**
     * The && short-circuits, so shouldShowRationale runs only when the caller passes true.
     */
    fun checkPermission(
        activity: Activity,
        permissionType: PermissionType,
        initShouldShowRationalMessage: Boolean
    ): PermissionResult {
        return if (permissionsGrantedHelper.isPermissionTypeGranted(activity, permissionType))
            PermissionResult.SUCCESS
        else when {
            initShouldShowRationalMessage && shouldShowRationale(activity, permissionType) -> PermissionResult.SHOW_WARNING
            else -> PermissionResult.DENIED
        }
    }


    fun shouldShowRationale(activity: Activity, permissionType: PermissionType): Boolean {
        val permissions =
            getPermissions.getRequiredPermissions(activity, permissionType)

        // An empty list of required permissions returns false.
        if (permissions?.isEmpty() == true) {
            return false
        }
        // When every permission would show a rationale, report false; otherwise only API levels above Q report true
        if (permissions!!.all { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
            return false
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return true
        }
        return false
    }

}
