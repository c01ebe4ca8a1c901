/*
 * Holds optional equal and not-equal comparisons, each against one NotificationDisplayGroup value.
 */
package de.elmenex.messeapp.core.data.appsync.notification.model

import com.amplifyframework.datastore.generated.model.NotificationDisplayGroup

data class ModelNotificationDisplayGroupInput(
    val eq: NotificationDisplayGroup? = null,
    val ne: NotificationDisplayGroup? = null
)
