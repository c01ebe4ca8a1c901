/*
 * Declares the single suspending operation that records possible conversions for a notification
 * template and notification.
 */
package conversion2

import app.geofence.ErrorDescriptor
import app.geofence.NotificationTemplate
import app.geofence.Result

interface ConversionUseCase {
    suspend fun addPossibleConversions(
        config: NotificationTemplate,
        notificationId: String
    ): Result<ErrorDescriptor, Unit>
}
