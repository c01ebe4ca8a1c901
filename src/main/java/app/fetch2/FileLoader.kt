/*
 * Maps a Uri to a File only when it names an absolute local path, with no scheme or the file
 * scheme but not under android_asset; other URIs yield null.
 */
package app.fetch2

import android.net.Uri
import coil.request.Options
import java.io.File

internal class FileLoader : ModelLoader<Uri, File> {

    private fun isLocalFile(data: Uri): Boolean {
        // A file:///android_asset/ URI names an asset, not a file.
        return if (data.scheme == "file" && data.pathSegments.firstOrNull() == "android_asset") {
            false
        } else if (data.scheme == null || data.scheme == "file") {
            val path = data.path ?: ""
            if (path.startsWith('/') && data.pathSegments.firstOrNull() != null) {
                true
            } else {
                false
            }
        } else false
    }

    override fun load(data: Uri, options: Options): File? {
        // A bare path such as /sdcard/a.jpg has no scheme, so its whole string becomes the file;
        // file URIs use their path part.
        return if (!this.isLocalFile(data)) null else if (data.scheme == "file") {
            data.path?.let { File(it) }
        } else {
            File(data.toString())
        }
    }
}
