/*
 * Wraps the AmplifyMessage held under the createMessage response field.
 */
package de.elmenex.messeapp.core.data.appsync.chat.model

data class CreateMessage(
    val createMessage: AmplifyMessage
)
