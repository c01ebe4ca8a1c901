/*
 * Injectable holder of the template update use case and an application coroutine scope.
 */
package app.notifications3

import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

internal class NotificationTemplateUpdateTrigger @Inject constructor(
    private val updateNotificationTemplates: UpdateNotificationTemplates,
    private val appScope: CoroutineScope,
)
