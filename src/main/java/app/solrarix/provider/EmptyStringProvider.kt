/*
 * Supplies no text: get returns null on every call.
 */
package app.solrarix.provider

import app.meeting.flow.TextSupplier
import javax.inject.Inject

internal class EmptyStringProvider @Inject constructor() : TextSupplier {

    override fun get(): String? {
        return null
    }
}
