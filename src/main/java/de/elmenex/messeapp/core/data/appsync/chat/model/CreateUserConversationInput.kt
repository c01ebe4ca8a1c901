/*
 * Links a user to a conversation, with a flag for whether it is muted.
 */
package de.elmenex.messeapp.core.data.appsync.chat.model

data class CreateUserConversationInput(
    val userId: String,
    val conversationId: String,
    val isMuted: Boolean
)
