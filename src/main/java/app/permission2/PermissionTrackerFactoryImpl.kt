/*
 * Passes the seven injected checkers and mappers into each new PermissionTracker along with the
 * resume action, so a caller supplies only that action.
 */
package app.permission2

import app.permission3.ForegroundLocationPermissionChecker
import app.permission3.PermissionRequirements
import app.permission3.PermissionsNeededChecker
import permission2.PermissionStatusBuilder
import permission2.PermissionStatusChecker
import javax.inject.Inject

/**
 * Creates a [PermissionTracker] with the injected checkers and the caller's resume action.
 */
class PermissionTrackerFactoryImpl @Inject constructor(
    private val permissionsGrantedHelper: PermissionChecker,
    private val permissionResultMapper: PermissionStatusChecker,
    private val shouldShowPermission: PermissionsNeededChecker,
    private val getPermissions: PermissionRequirements,
    private val permissionFragmentTypeDataListMapper: PermissionStatusBuilder,
    private val permissionHandler: PermissionDependencies,
    private val isForegroundLocationPermissionGranted: ForegroundLocationPermissionChecker,
) : PermissionTracker.PermissionTrackerFactory {

    /**
     * Each call builds a new tracker. All trackers share the same dependency instances, while the
     * resume action, which may be null, belongs to this one.
     */
    override fun create(onResumeAction: (() -> Unit)?): PermissionTracker = PermissionTracker(
        permissionsGrantedHelper,
        permissionResultMapper,
        shouldShowPermission,
        getPermissions,
        permissionFragmentTypeDataListMapper,
        permissionHandler,
        isForegroundLocationPermissionGranted,
        onResumeAction,
    )
}
