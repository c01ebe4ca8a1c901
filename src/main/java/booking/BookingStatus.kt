/*
 * Maps stored status strings to three known states and keeps any other string in Unknown, so
 * rawValue gives back exactly the stored text.
 */
package booking

sealed class BookingStatus(open val rawValue: String) {
    data object Available : BookingStatus("Available")

    data object CheckedOut : BookingStatus("CheckedOut")

    data object OutOfOrder : BookingStatus("OutOfOrder")

    data class Unknown(override val rawValue: String) : BookingStatus(rawValue)

    companion object {
        /**
         * The match is exact and case-sensitive, so "available" gives Unknown("available"), not
         * Available.
         */
        fun fromRawValue(rawValue: String): BookingStatus = when (rawValue) {
            Available.rawValue -> Available
            CheckedOut.rawValue -> CheckedOut
            OutOfOrder.rawValue -> OutOfOrder
            else -> Unknown(rawValue)
        }
    }
}
