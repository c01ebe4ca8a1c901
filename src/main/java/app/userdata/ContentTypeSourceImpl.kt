/*
 * Loads the stored entries for a user content type by passing the type to getIdsByType and
 * returning that list as is.
 */
package app.userdata

import app.content.UserContentType
import app.data.remote.ItemIdSource
import javax.inject.Inject

/** Default implementation backed by [ItemIdSource]. */
class ContentTypeSourceImpl @Inject constructor(
    private val userContentRepository: ItemIdSource,
) : ContentTypeSource {
    override suspend fun loadTypes(type: UserContentType): List<String> =
        userContentRepository.getIdsByType(type)
}
