/*
 * Keeps an ETag cache as a Java-serialized map in the file "etags" under AppUtils.getFilesPath(),
 * keyed by host plus encoded path. Every function reloads the file, so no state is held in memory
 * between calls. hasEtagChanged compares a successful response's ETag with the stored one, and
 * storeEtag writes the new value, so callers check first and then store. forgetEtag deletes an
 * entry so the next check reports a change. The key ignores scheme, port and query, so URLs
 * differing only in query share one entry.
 */
@file:JvmName("NetworkUtilsKt")

package app.extensions

import android.util.Log
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import okhttp3.HttpUrl
import okhttp3.Response
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * A missing file yields an empty map; the cast of the deserialized object is unchecked.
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
 * Returns 0 both when the header is absent and when it is not a valid number.
 */
val Response.contentLength: Long
    get() {
        val length = header("Content-Length")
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
 * Returns an empty string when the response has no ETag header.
 */
val Response.etag: String
    get() {
        val etag = header("ETag")
        if (etag == null) {
            Log.w("NetworkUtils", "no ETag set, returning empty string")
            return ""
        }
        return etag
    }

private val HttpUrl.key get() = host + encodedPath

/**
 * Checks if the etag of a successful response differs from the stored one.
 */
fun Response.hasEtagChanged(): Boolean {
    // When isSuccessful is false, no change is reported.
    if (!isSuccessful) {
        return false
    }

    try {
        val etags = loadEtags()

        // OkHttp matches header names case-insensitively, so "etag" finds "ETag".
        val newEtag = header("etag")
        val etagKey = request.url.key
        val etag = etags[etagKey]

        // With no entry, or with an entry stored as null, the result is always true. A missing new
        // header against a stored value also counts as a change.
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
        // If the file cannot be read, a change is assumed.
        return true
    }
}

/**
 * Drops the stored etag of this url, so that the next check reports a change.
 */
fun HttpUrl.forgetEtag() {
    val etags = loadEtags()
    // Returns early when there is no entry, so the file is not rewritten.
    if (!etags.containsKey(key)) {
        return
    }
    etags.remove(key)
    ObjectOutputStream(FileOutputStream(File(AppUtils.getFilesPath(), "etags"))).use {
        it.writeObject(etags)
        it.flush()
    }
}

fun Response.storeEtag() {
    val etag = header("etag")
    val etags = loadEtags()

    val etagsFile = File(AppUtils.getFilesPath(), "etags")
    val etagKey = request.url.key

    // A missing header stores null, and null makes later checks report a change.
    etags[etagKey] = etag
    Log.d("NetworkUtils", "store etag $etag for $etagKey")

    // Rewrites the whole file with the updated map.
    ObjectOutputStream(FileOutputStream(etagsFile)).use {
        it.writeObject(etags)
        it.flush()
    }
}
