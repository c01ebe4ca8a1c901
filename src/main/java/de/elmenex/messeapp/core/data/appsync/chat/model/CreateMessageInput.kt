/*
 * Input giving the author, target conversation and text for a new message.
 */
package de.elmenex.messeapp.core.data.appsync.chat.model

import com.google.gson.annotations.SerializedName

data class CreateMessageInput(
    val authorId: String,
    val conversationId: String,
    val content: String,
    @field:SerializedName("sotName") val topic: String
)
