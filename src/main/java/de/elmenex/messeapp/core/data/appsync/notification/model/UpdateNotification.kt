/*
 * Holds one Amplify-generated Notification in the property updateNotification, without any Jackson
 * annotations.
 */
package de.elmenex.messeapp.core.data.appsync.notification.model

import com.amplifyframework.datastore.generated.model.Notification

data class UpdateNotification (
    val updateNotification: Notification,
    )
