/*
 * Conversation creation input: user id, conversation type and a string hash of member ids.
 */
package de.elmenex.messeapp.core.data.appsync.chat.model

import com.amplifyframework.datastore.generated.model.ConversationType

data class CreateConversationInput(
    val userId: String,
    val type: ConversationType,
    val memberIdsHash: String
)
