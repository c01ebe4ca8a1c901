@file:JvmName("NetworkUtilsKt")

package app.extensions

import android.util.Log
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import dt.d0_2
import dt.v_2
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The file holds one serialized map. A missing file yields an empty map.
 */
private fun loadEtags(): MutableMap<String, String?> {
    val etagsFile = File(AppUtils.getFilesPath(), "etags")

    return if (etagsFile.exists()) {
        ObjectInputStream(FileInputStream(etagsFile))
            .use { it.readObject() as MutableMap<String, String?> }
    } else {
        mutableMapOf()
    }
}

/**
 * A missing or non-numeric value yields 0, the same as a real zero.
 */
val d0_2.contentLength: Long
    get() {
        val length = L().a("Content-Length")
        if (length == null) {
            Log.w("NetworkUtils", "no content length set, returning 0")
            return 0L
        }

        try {
            return length.toLong()
        } catch (e: NumberFormatException) {
            Log.e("NetworkUtils", "invalid number format for content length", e)
            return 0L
        }
    }


/**
 * A missing value yields "".
 */
val d0_2.etag: String
    get() {
        val etag = L().a("ETag")
        if (etag == null) {
            Log.w("NetworkUtils", "no ETag set, returning empty string")
            return ""
        }
        return etag
    }

/**
 * Concatenated with no separator.
 */
private val v_2.key get() = i() + d()

/**
 * Checks if the etag of a successful response differs from the stored one.
 */
fun d0_2.hasEtagChanged(): Boolean {
    // When O() is false, no change is reported.
    if (!O()) {
        return false
    }

    try {
        val etags = loadEtags()

        val newEtag = L().a("etag")
        val etagKey = I0().m().key
        val etag = etags[etagKey]

        // No stored entry counts as changed, so the first check for a key always reports a change.
        val changed = (etag == null || (etag != newEtag))

        if (changed) {
            Log.d(
                "NetworkUtils",
                "modified etag for ${etagKey}, old: $etag, new: $newEtag"
            )
        }

        return changed
    } catch (e: Exception) {
        Log.e("NetworkUtils", "error reading etags file", e)
        // Any failure reading the file reports a change.
        return true
    }
}

fun d0_2.storeEtag() {
    val etag = L().a("etag")
    val etags = loadEtags()

    val etagsFile = File(AppUtils.getFilesPath(), "etags")
    val etagKey = I0().m().key

    // A null value is stored as well. The whole map is then written back over the file.
    etags[etagKey] = etag
    Log.d("NetworkUtils", "store etag $etag for $etagKey")

    ObjectOutputStream(FileOutputStream(etagsFile)).use {
        it.writeObject(etags)
        it.flush()
    }
}
