/*
 * Condition on a notification's type, holding an eq value, an ne value, or neither.
 */
package de.elmenex.messeapp.core.data.appsync.notification.model

import com.amplifyframework.datastore.generated.model.NotificationType

data class ModelNotificationTypeInput(val eq: NotificationType? = null, val ne: NotificationType? = null)
