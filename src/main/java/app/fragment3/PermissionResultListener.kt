/*
 * Callback contract that receives a PermissionResult together with the PermissionType it belongs
 * to.
 */
package app.fragment3

import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import permission.state.PermissionResult

interface PermissionResultListener {
    fun onPermissionResult(permissionType: PermissionType, permissionResult: PermissionResult)
}
