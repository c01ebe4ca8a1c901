/*
 * Copies an image from a content uri into a cache file, scales that file and reports progress as a
 * flow of DataState values. execute emits loading first. It then emits either an error message,
 * when the copy produced no path, or success carrying the result of
 * AppUtils.createScaledImageFile. writeUriToTempFile uses one fixed cache file name, so each call
 * overwrites the file left by the previous one.
 */
package profile.interactor

import android.content.Context
import android.net.Uri
import app.messaging.DataState
import app.runtime.ActivityTracker
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import javax.inject.Inject
import kotlinx.coroutines.flow.flow

class ResizeProfileImageInteractor @Inject constructor(
    val contextProvider: ActivityTracker
) {

    fun execute(imageUri: Uri, width: Int, height: Int) = flow {
        emit(DataState.loading())

        // A null path means an IOException was caught while opening, copying or creating the cache
        // file.
        val filePath = writeUriToTempFile(contextProvider.getContext(), imageUri)
        if (filePath == null) {
            emit(DataState.ofMessage(DataState.Message("ResizeProfileImage.Error")))
        } else {
            val resizedFile = AppUtils.createScaledImageFile(filePath, width, height)

            emit(DataState.success(resizedFile))
        }
    }

    // Copies the content behind the uri into a file in the cache dir and returns its path, or null on I/O failure
    private fun writeUriToTempFile(context: Context, uri: Uri): String? {
        var inputStream: InputStream? = null
        var fileOutputStream: FileOutputStream? = null
        var filePath: String? = null

        try {
            inputStream = context.contentResolver.openInputStream(uri)
            // The fixed name "temp_image" means every call writes to and returns the same path.
            val file = File(context.cacheDir, "temp_image")
            fileOutputStream = FileOutputStream(file)

            val buffer = ByteArray(1024)
            var length: Int
            // A null inputStream is treated like end of stream, so the loop ends at once, an empty
            // file remains and its path is still returned.
            while ((inputStream?.read(buffer) ?: -1).also { length = it } != -1) {
                fileOutputStream.write(buffer, 0, length)
            }

            filePath = file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
                fileOutputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return filePath
    }

}
