/*
 * A demo product's status: three known states, or Unknown holding an unrecognised raw value.
 */
package app.rental

sealed class DemoProductStatus {
    data object Available : DemoProductStatus()
    data object CheckedOut : DemoProductStatus()
    data object OutOfOrder : DemoProductStatus()
    data class Unknown(private val rawValue: String) : DemoProductStatus()
}
