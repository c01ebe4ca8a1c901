package app.fetch

import app.extensions.parseIsoDate
import app.result.ChatConnection
import app.result.ConnectionState
import app.result.MuteStatus
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserChatStatus
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserConnection
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserConnectionStatus

/**
 * Each `when` is an exhaustive expression over an enum, so adding a constant to either enum breaks
 * compilation until it is mapped here.
 */
fun ConnectionState.toApiStatus() = when (this) {
    ConnectionState.REQUESTED -> ApiFeUserConnectionStatus.REQUESTED
    ConnectionState.CONNECTED -> ApiFeUserConnectionStatus.CONNECTED
    ConnectionState.REQUESTED_IGNORED -> ApiFeUserConnectionStatus.REQUESTEDIGNORED
    ConnectionState.IGNORED -> ApiFeUserConnectionStatus.IGNORED
    ConnectionState.HOLLYWOOD -> ApiFeUserConnectionStatus.HOLLYWOOD
    ConnectionState.UNRELATED -> ApiFeUserConnectionStatus.UNRELATED
    ConnectionState.BLOCKED -> ApiFeUserConnectionStatus.BLOCKED
}

/**
 * A null `viewed` becomes false. The two timestamps are parsed only when present and otherwise
 * stay null.
 */
fun ApiFeUserConnection.toDomainConnection() = ChatConnection(
    sourceFeUserId,
    targetFeUserId,
    toDomainStatus(status),
    toDomainChatStatus(chatStatus),
    viewed ?: false,
    note,
    lastChatActivity?.let { it.parseIsoDate() },
    createdAt?.let { it.parseIsoDate() }
)

/**
 * The mute states have the same names on both sides, so each maps to its namesake.
 */
private fun toDomainChatStatus(chatStatus: ApiFeUserChatStatus): MuteStatus {
    return when(chatStatus) {
        ApiFeUserChatStatus.NO_MUTE -> MuteStatus.NO_MUTE
        ApiFeUserChatStatus.MUTED_BY_USER1 -> MuteStatus.MUTED_BY_USER1
        ApiFeUserChatStatus.MUTED_BY_USER2 -> MuteStatus.MUTED_BY_USER2
        ApiFeUserChatStatus.MUTED_BOTH -> MuteStatus.MUTED_BOTH
    }
}

/**
 * This inverts `toApiStatus`; REQUESTEDIGNORED and REQUESTED_IGNORED are the only names that
 * differ.
 */
private fun toDomainStatus(status: ApiFeUserConnectionStatus) = when(status) {
    ApiFeUserConnectionStatus.REQUESTED -> ConnectionState.REQUESTED
    ApiFeUserConnectionStatus.CONNECTED -> ConnectionState.CONNECTED
    ApiFeUserConnectionStatus.REQUESTEDIGNORED -> ConnectionState.REQUESTED_IGNORED
    ApiFeUserConnectionStatus.IGNORED -> ConnectionState.IGNORED
    ApiFeUserConnectionStatus.HOLLYWOOD -> ConnectionState.HOLLYWOOD
    ApiFeUserConnectionStatus.UNRELATED -> ConnectionState.UNRELATED
    ApiFeUserConnectionStatus.BLOCKED -> ConnectionState.BLOCKED
}
