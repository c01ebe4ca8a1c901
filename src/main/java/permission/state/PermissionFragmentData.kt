/*
 * Settings for one permission screen; shouldShowFragment is a function, so it is checked only when
 * called.
 */
package permission.state

import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType

data class PermissionFragmentData(
    val permissionType: PermissionType, val shouldShowFragment: () -> Boolean, val cancelable: Boolean,
)
