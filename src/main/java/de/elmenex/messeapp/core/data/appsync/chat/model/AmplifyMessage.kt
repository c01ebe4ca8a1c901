/*
 * A chat message with id, author id, text and a creation time kept as a string.
 */
package de.elmenex.messeapp.core.data.appsync.chat.model

data class AmplifyMessage(
    val id: String,
    val authorId: String,
    val content: String,
    val createdAt: String
)
