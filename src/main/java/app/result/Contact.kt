package app.result

import java.util.Comparator
import java.util.Date

/**
 * Equality comes from DomainModel, so only id counts, not names or connection fields.
 */
class Contact(
  id: String,
  val personId: String?,
  val firstName: String?,
  val lastName: String?,
  val position: String?,
  val company: String?,
  val logoUrl: String?,
  val addressProvided: Boolean,
  val userCategoryIds: List<String>,
  val interestIds: List<String>,
  val countryCode: String? = null,
  val languages: List<String> = emptyList(),
  val rating: Double? = null,
  // connection info
  val connectionStatus: ConnectionState? = null,
  val connectionDirection: ChatDirection? = null,
  val connectionChatStatus: MuteStatus? = null,
  val connectionViewed: Boolean? = null,
  val connectionNote: String? = null,
  val connectionLastChatActivity: Date? = null,
  val connectionCreatedAt: Date? = null,
) : DomainModel(id), Comparable<Contact> {

  // Case-insensitive by last name, then first name; missing names sort last.
  override fun compareTo(other: Contact): Int {
    val comparator = Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)
    // Ordering ignores id, so two different contacts with the same names compare as 0.
    val compare = comparator.compare(lastName, other.lastName)
    if (compare != 0) {
      return compare
    }
    // Reached only when last names match ignoring case; two contacts with no names compare as 0.
    return comparator.compare(firstName, other.firstName)
  }
}
