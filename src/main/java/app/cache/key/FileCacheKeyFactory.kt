/*
 * Keys a file by its path and can optionally add the file's modification time.
 */
package app.cache.key

import java.io.File
import coil.request.Options as ImageLoadOptions

class FileCacheKeyFactory(private val addLastModifiedToFileCacheKey: Boolean) : CacheKeyFactory<File> {

    override fun getCacheKey(data: File, options: ImageLoadOptions): String {
        val path = data.path
        // With the flag set, a changed file gets a new key, for example "/a.png:1700".
        return if (addLastModifiedToFileCacheKey) {
            "$path:${data.lastModified()}"
        } else {
            path
        }
    }
}
