package app.messaging

import de.elmenex.messeapp.core.legacy.tools.AppUtils
import java.io.File
import javax.inject.Inject

class FileLocator @Inject constructor() {
    /**
     * Use to find a referenced file in the filesystem.
     * @param fileName the name of the file
     * @return the file, if located, or `null` if no match is found.
     */
    public fun findFile(fileName: String) : File? {
        // No separator is inserted, so a files path ending in "/" plus "a.txt" gives ".../a.txt".
        // Without that trailing "/", the two names run together.
        val filePath = AppUtils.getFilesPath() + fileName
        val file = File(filePath)
        // File.exists is also true for a directory of that name.
        return if (file.exists()) {
            file
        } else null
    }
}
