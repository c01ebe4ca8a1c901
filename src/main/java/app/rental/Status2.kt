package app.rental

sealed class Status2 {
    data object Available : Status2()
    data object CheckedOut : Status2()
    data object OutOfOrder : Status2()
    /**
     * Holds any status outside the three named ones. Two Unknown values are equal when their raw
     * values match.
     */
    data class Unknown(private val rawValue: String) : Status2()
}
