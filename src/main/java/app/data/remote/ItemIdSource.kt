/*
 * Declares a suspending lookup that returns id strings for a given UserContentType.
 */
package app.data.remote

import app.content.UserContentType

interface ItemIdSource {

    suspend fun getIdsByType(type: UserContentType): List<String>
}
