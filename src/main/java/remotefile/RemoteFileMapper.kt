package remotefile

import document.DocumentMedia
import filemanager.PersonDetailsEntity
import javax.inject.Inject

/**
 * Turns an entity's remote files into the documents of its documents section: files without a
 * url, and files whose content type is no document type (images, videos), are left out; the rest
 * keep their configured order.
 */
class RemoteFileMapper @Inject constructor() {

    fun mapToItems(elements: List<PersonDetailsEntity>): List<DocumentMedia> = elements
        .sortedBy { it.order }
        .mapNotNull { file ->
            val url = file.url ?: return@mapNotNull null
            DocumentMedia(
                id = file.realmId,
                title = file.name,
                subtitle = file.subtitle.ifEmpty { null },
                url = url,
                thumbnailUrl = file.thumbnailUrl,
                contentType = file.contentType.orEmpty(),
            ).takeIf { it.type != null }
        }
}
