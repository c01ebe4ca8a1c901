/*
 * Indexes contacts by id; for duplicate ids the last contact is kept.
 */
package feature.networking.usecase

import app.result.Contact
import app.result.DataResult

fun DataResult.Success<List<Contact>>.invoke(users: List<Contact>): Map<String, Contact> {
    return users.associateBy { it.id }
}
