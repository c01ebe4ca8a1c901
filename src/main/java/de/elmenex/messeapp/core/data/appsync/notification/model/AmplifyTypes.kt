/*
 * Aliases the Amplify-generated notification model types into this package, so code can import
 * them from here.
 */
package de.elmenex.messeapp.core.data.appsync.notification.model

typealias Notification = com.amplifyframework.datastore.generated.model.Notification
typealias NotificationDisplayGroup = com.amplifyframework.datastore.generated.model.NotificationDisplayGroup
typealias NotificationType = com.amplifyframework.datastore.generated.model.NotificationType
