package de.elmenex.messeapp.core.legacy.match.data

/**
 * The state of a match connection as the backend sends it ("myConnectionStatus"); the constant's
 * name is what is stored and sent. UNDEFINED stands for an unknown or unread state.
 */
enum class MatchConnectionStatus {
    UNDEFINED,
    UNRELATED,
    REQUESTED,
    OPENREQUEST,
    CONNECTED,
    HOLLYWOOD,
    IGNORED,
    BLOCKED,
    BLOCKING,
}
