/*
 * Contact is a domain entity holding a person's profile fields and optional connection data.
 * Equality and hash come from DomainModel, so two contacts of the same class with the same id are
 * equal whatever their other fields. copy builds a new instance with some fields replaced, and
 * compareTo orders contacts by name for sorting.
 */
package app.result

import java.util.Comparator
import java.util.Date

/**
 * id goes straight to DomainModel and is not redeclared here; the connection fields default to
 * null and languages to empty, so contacts without a connection can leave them out.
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

  /**
   * A new contact with the given fields changed and all others kept.
   */
  fun copy(
      id: String = this.id,
      personId: String? = this.personId,
      firstName: String? = this.firstName,
      lastName: String? = this.lastName,
      position: String? = this.position,
      company: String? = this.company,
      logoUrl: String? = this.logoUrl,
      addressProvided: Boolean = this.addressProvided,
      userCategoryIds: List<String> = this.userCategoryIds,
      interestIds: List<String> = this.interestIds,
      countryCode: String? = this.countryCode,
      languages: List<String> = this.languages,
      rating: Double? = this.rating,
      connectionStatus: ConnectionState? = this.connectionStatus,
      connectionDirection: ChatDirection? = this.connectionDirection,
      connectionChatStatus: MuteStatus? = this.connectionChatStatus,
      connectionViewed: Boolean? = this.connectionViewed,
      connectionNote: String? = this.connectionNote,
      connectionLastChatActivity: Date? = this.connectionLastChatActivity,
      connectionCreatedAt: Date? = this.connectionCreatedAt,
  ): Contact = Contact(id, personId, firstName, lastName, position, company, logoUrl, addressProvided, userCategoryIds, interestIds, countryCode, languages, rating, connectionStatus, connectionDirection, connectionChatStatus, connectionViewed, connectionNote, connectionLastChatActivity, connectionCreatedAt)

  // Case-insensitive by last name, then first name; missing names sort last.
  override fun compareTo(other: Contact): Int {
    // nullsLast wraps the case-insensitive order, so a null name compares greater than any
    // non-null one and two nulls compare equal.
    val comparator = Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)
    val compare = comparator.compare(lastName, other.lastName)
    // For example, "smith" against "Smith" gives 0, so first names decide, while "Adams" against
    // null returns a negative value at once.
    if (compare != 0) {
      return compare
    }
    // If both names tie, this returns 0 even when the ids differ.
    return comparator.compare(firstName, other.firstName)
  }
}
