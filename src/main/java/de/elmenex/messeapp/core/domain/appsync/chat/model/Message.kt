/*
 * A chat message whose natural order follows its creation time.
 */
package de.elmenex.messeapp.core.domain.appsync.chat.model

import java.util.Date

data class Message(
    val id: String,
    val userId: String,
    val content: String,
    val createdAt: Date,
) : Comparable<Message> {

    /**
     * Equal ids compare as 0 whatever the time, and different ids with equal createdAt also give
     * 0.
     */
    override fun compareTo(other: Message): Int {
        if (id == other.id) {
            return 0
        }
        return createdAt.compareTo(other.createdAt)
    }
}
