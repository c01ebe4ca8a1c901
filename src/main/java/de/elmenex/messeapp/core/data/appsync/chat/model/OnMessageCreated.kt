/*
 * Wraps the AmplifyMessage held under the onMessageCreated field.
 */
package de.elmenex.messeapp.core.data.appsync.chat.model

data class OnMessageCreated(
    val onMessageCreated: AmplifyMessage
)
