/*
 * Enumerates the connection statuses that can be passed as an optional filter when fetching
 * connections.
 */
package app.result

enum class ConnectionState {
    REQUESTED,
    CONNECTED,
    REQUESTED_IGNORED,
    IGNORED,
    HOLLYWOOD,
    UNRELATED,
    BLOCKED
}
