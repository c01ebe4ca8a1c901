/*
 * Stream data; name, URL and thumbnail are public, while live, locked and redundantUrl stay
 * private.
 */
package app.result

class StreamInfo(
    id: String,
    val name: String?,
    private val isLive: Boolean,
    private val isLocked: Boolean,
    val url: String,
    private val redundantUrl: String?,
    val thumbnailUrl: String?
) : DomainModel(id)
