/*
 * Treats an entity as video when its contentType contains "video"; a null contentType never
 * matches.
 */
package app.ui

import filemanager.PersonDetailsEntity

fun PersonDetailsEntity.isVideo() = containsVideoType()

private fun PersonDetailsEntity.containsVideoType(): Boolean {
    return contentType.orEmpty().contains("video")
}
