/*
 * Models one rental of an equipment item, holding each related record as an id beside a
 * LiveResult, a snapshot of the renter's name, and start times that order rentals newest first.
 */
package app.rental

import app.result.Contact
import app.result.DomainModel
import app.result.LiveResult
import java.util.Date

class Rental(
    id: String,
    val demoProductId: String,
    val demoProduct: LiveResult<Equipment?>,
    val checkOutTeamMemberId: String?,
    val checkOutTeamMember: LiveResult<Contact?>,
    val checkInTeamMemberId: String?,
    val checkInTeamMember: LiveResult<Contact?>,
    val userId: String?,
    val user: LiveResult<Contact?>,
    val userSnapshot: UserSnapshot,
    val plannedDuration: Long?,
    val startDateTime: Date,
    val endDateTime: Date?,
    val note: String?
) : DomainModel(id), Comparable<Rental> {

    /**
     * First and last name kept with the rental itself, apart from the user lookup; either may be
     * null.
     */
    class UserSnapshot(
        val firstName: String?,
        val lastName: String?
    )

    /**
     * The operands are swapped so that later start dates sort first (descending), unlike Date's
     * natural ascending order.
     */
    override fun compareTo(other: Rental): Int {
        return other.startDateTime.compareTo(this.startDateTime)
    }
}
