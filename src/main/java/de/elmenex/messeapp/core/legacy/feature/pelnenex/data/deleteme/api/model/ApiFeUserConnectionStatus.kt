/*
 * Connection states; JSON strings must match these constant names exactly.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

enum class ApiFeUserConnectionStatus {
    REQUESTED,
    CONNECTED,
    REQUESTEDIGNORED,
    IGNORED,
    HOLLYWOOD,
    UNRELATED,
    BLOCKED
}
