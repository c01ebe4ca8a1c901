/*
 * Connection between a source and a target user; its domain id joins both ids with a pipe, so
 * direction matters.
 */
package app.result

import java.util.Date

class ChatConnection(
    val sourceFeUserId: String,
    val targetFeUserId: String,
    val status: ConnectionState,
    val chatStatus: MuteStatus,
    val viewed: Boolean,
    val note: String?,
    val lastChatActivity: Date?,
    val createdAt: Date?
) : DomainModel(id = "$sourceFeUserId|$targetFeUserId")
