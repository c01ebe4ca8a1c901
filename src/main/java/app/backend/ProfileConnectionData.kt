/*
 * Pairs a profile connection state with an optional ticket shop URL, which is null by default.
 */
package app.backend

data class ProfileConnectionData(
    val state: ProfileConnectionState,
    val ticketShopUrl: String? = null
)
