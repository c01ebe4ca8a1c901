package app.status

import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus

/**
 * Whether a stored connection status name (a [MatchConnectionStatus]) leaves the profile in use:
 * no status or any status but a block in either direction.
 */
fun String?.isActive(): Boolean =
    this != MatchConnectionStatus.BLOCKED.name && this != MatchConnectionStatus.BLOCKING.name
