/*
 * Wraps the Conversation held under the createConversation field of a response.
 */
package de.elmenex.messeapp.core.data.appsync.chat.model

import com.amplifyframework.datastore.generated.model.Conversation

data class CreateConversation(
    val createConversation: Conversation
)
