/*
 * Declares fetching notification status, by default only the first page, returning success or an
 * error.
 */
package app.notification

import app.geofence.ErrorDescriptor
import app.geofence.Result

interface NotificationStatusSource {

    suspend fun fetchStatus(onlyFirstPage: Boolean = true): Result<ErrorDescriptor, Unit>

}
