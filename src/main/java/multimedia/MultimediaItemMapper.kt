/*
 * Turns API file entities into MultimediaItem UI models for display. Only images and videos are
 * kept, and they come out sorted by name. Each entity is first paired with a media type taken from
 * its content type, and unsupported files are dropped. The pairs are then sorted with
 * FileNameComparator and each one is mapped field by field to a MultimediaItem.
 */
package multimedia

import de.elmenex.messeapp.core.legacy.feature.media.multimedia.domain.MultimediaItem
import de.elmenex.messeapp.core.legacy.feature.media.multimedia.domain.MultimediaItem.MediaType
import filemanager.PersonDetailsEntity
import javax.inject.Inject

class MultimediaItemMapper @Inject constructor() {

    /**
     * Orders pairs only by the entity's name using compareValues, which treats null as smaller
     * than any value; the media type plays no part in the order.
     */
    class FileNameComparator : Comparator<Pair<PersonDetailsEntity, MediaType>> {
        override fun compare(
            o1: Pair<PersonDetailsEntity, MediaType>,
            o2: Pair<PersonDetailsEntity, MediaType>
        ): Int {
            return compareValues(
                o1.first.name,
                o2.first.name
            )
        }
    }

    /**
     * Convert the list from API to UI model
     * @param remoteFiles list of files from API
     * @return trimmed list
     */
    fun toMultimediaItems(remoteFiles: List<PersonDetailsEntity>): List<MultimediaItem> {

        // prepare the list which keeps the type of remote file
        val imagesAndTypes = remoteFiles
            .map { remoteFile ->
                val mediaType = when {
                    // Case-sensitive substring test: "image/png" becomes IMAGE and "video/mp4"
                    // becomes VIDEO. A null type or "application/pdf" gets neither. The image
                    // check runs first, so a type containing both words counts as IMAGE.
                    remoteFile.contentType?.contains("image") == true -> MediaType.IMAGE
                    remoteFile.contentType?.contains("video") == true -> MediaType.VIDEO
                    else -> null
                }

                // Unsupported files become null here and are removed by filterNotNull, so the
                // output can be shorter than the input.
                if (null != mediaType) {
                    remoteFile to mediaType
                } else {
                    null
                }
            }
            .filterNotNull()

        // sort the list
        val sortedList = imagesAndTypes.sortedWith(FileNameComparator())
        // convert sorted list into UI models
        return sortedList.map { pair ->
            val file = pair.first
            val type = pair.second

            // A null url becomes an empty string, while thumbnailUrl and subtitle are passed
            // through unchanged.
            MultimediaItem(
                id = file.getId(),
                title = file.name,
                subtitle = file.subtitle,
                url = file.url.orEmpty(),
                thumbnailUrl = file.thumbnailUrl,
                type = type,
            )
        }
    }
}
