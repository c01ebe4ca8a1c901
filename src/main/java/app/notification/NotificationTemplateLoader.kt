/*
 * Declares loading a notification template by id, returning a nullable Unit or an error.
 */
package app.notification

import app.geofence.ErrorDescriptor
import app.geofence.Result

interface NotificationTemplateLoader {

    suspend fun loadById(id: String): Result<ErrorDescriptor, Unit?>
}
