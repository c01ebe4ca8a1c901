/*
 * Holds a match connection outcome: the action taken, its target id and the resulting status.
 */
package app.backend

import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus

data class MatchConnectionResult(
    val action: MatchRepository.ConnectionAction,
    val targetId: String,
    val connectionStatus: MatchConnectionStatus
)
