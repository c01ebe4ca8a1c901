package app.userdata

import app.content.UserContentType

/**
 * Lets callers load entries for one content type without knowing the backing store.
 */
interface ContentTypeSource {
    /** Loads the user content entries stored for [type]. */
    suspend fun loadTypes(type: UserContentType): List<String>
}
