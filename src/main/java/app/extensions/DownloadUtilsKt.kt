/*
 * Starts downloads through the system DownloadManager and reads JSON from streams. enqueueDownload
 * shows a toast, builds a request that notifies on completion, lets the caller adjust it, and sets
 * a sanitized destination when a file name is given. readJson reads a whole stream into one string
 * and parses it.
 */
package app.extensions

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.widget.Toast
import app.res.R2
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import org.json.JSONObject

fun Context.enqueueDownload(
    url: String,
    fileName: String?,
    mimeType: String,
    adjustRequest: ((DownloadManager.Request) -> DownloadManager.Request)? = null
) {
    Toast.makeText(
        this, R2.StringIds.download_started,
        Toast.LENGTH_SHORT
    ).show()
    val request = DownloadManager.Request(Uri.parse(url))
        .setMimeType(mimeType).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
    // The callback's return value is discarded, so only changes it makes on the passed request
    // take effect.
    adjustRequest?.invoke(request)
    if (fileName != null) {
        // Each character in the set is replaced by an underscore, so "a/b:c.pdf" becomes
        // "a_b_c.pdf"; the notification title keeps the unsanitized name.
        val name = fileName.replace("[|\\\\?*<\":>+\\[\\]/']".toRegex(), "_")
        request.setTitle(fileName)
        // From Android Q the file goes to the public Downloads folder. Older versions use an
        // app-specific external "Downloads" directory. With a null name, no destination is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
        } else {
            request.setDestinationInExternalFilesDir(this, "Downloads", name)
        }
    }
    getSystemService(DownloadManager::class.java).enqueue(request)
}

/**
 * Read json object from input stream
 */
fun InputStream.readJson(): JSONObject {
    val sb = StringBuilder()
    val br = BufferedReader(InputStreamReader(this))
    var line: String?
    try {
        // readLine strips line terminators, so lines are joined without separators.
        while (br.readLine().also { line = it } != null) {
            sb.append(line)
        }
    } finally {
        br.close()
    }
    // Throws JSONException if the text is empty or not a JSON object.
    return JSONObject(sb.toString())
}
