/*
 * Receives a PermissionChecker and an ActivityTracker by injection and keeps both private.
 */
package app.permission2

import app.runtime.ActivityTracker
import javax.inject.Inject

class PermissionDependencies @Inject constructor(
    private val permissionsGrantedHelper: PermissionChecker,
    private val contextProvider: ActivityTracker,
)
