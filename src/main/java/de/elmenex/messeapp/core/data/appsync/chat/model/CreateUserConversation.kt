package de.elmenex.messeapp.core.data.appsync.chat.model

import com.amplifyframework.datastore.generated.model.UserConversation

/**
 * Holds the membership that the createUserConversation mutation returns under its field name.
 */
data class CreateUserConversation(
    val createUserConversation: UserConversation
)
