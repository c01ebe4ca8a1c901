/*
 * Decides whether a media URL can be played by probing it over HTTP on the IO dispatcher.
 * isPlayable picks one path: HLS if the URL or a probe looks like an M3U8 playlist, else DASH if
 * it looks like an MPD manifest, else a direct video file. Type probes and segment checks try HEAD
 * first and fall back to a GET for the first kilobyte. Every response is closed through use, and
 * request failures become null and then false.
 */
package app.result

import java.net.URI
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class VideoAvailabilityChecker @Inject constructor(
    okHttpClientBuilder: OkHttpClient.Builder
) : PlayableChecker {
    /**
     * All probes share this client. One isPlayable call can issue several sequential requests, so
     * the total wait can reach several multiples of 1.5 seconds.
     */
    private val client: OkHttpClient = okHttpClientBuilder
        .connectTimeout(1500, TimeUnit.MILLISECONDS)
        .readTimeout(1500, TimeUnit.MILLISECONDS)
        .build()

    /**
     * These extensions count only when the server reports application/octet-stream.
     */
    private val videoExtensions = setOf("mp4", "m4v", "mov", "webm", "mkv", "3gp")

    override suspend fun isPlayable(url: String, headers: Map<String, String>): Boolean = withContext(Dispatchers.IO) {
        // The order matters. A plain video URL can cost two HEAD and two ranged probes here before
        // isVideoMedia sends its own.
        when {
            isHlsUrl(url, headers) -> isHlsPlaylist(url, headers)
            isDashUrl(url, headers) -> isDashManifest(url, headers)
            else -> isVideoMedia(url, headers)
        }
    }

    /**
     * Returns null when building or executing the request throws. Callers must close a non-null response.
     */
    private fun fetchResponse(url: String, headers: Map<String, String>): Response? {
        return try {
            val requestBuilder = Request.Builder().url(url)
            headers.forEach { (key, value) -> requestBuilder.addHeader(key, value) }
            val request = requestBuilder.build()
            client.newCall(request).execute()
        } catch (e: Exception) {
            null
        }
    }

    // Requests only the first kilobyte of the resource.
    private fun fetchRangeResponse(url: String, headers: Map<String, String>): Response? {
        return try {
            // Caller headers are added after Range, and a server may still answer 200 with the
            // full body.
            val requestBuilder = Request.Builder().url(url).addHeader("Range", "bytes=0-1023")
            headers.forEach { (key, value) -> requestBuilder.addHeader(key, value) }
            val request = requestBuilder.build()
            client.newCall(request).execute()
        } catch (e: Exception) {
            null
        }
    }

    private fun fetchBodyText(url: String, headers: Map<String, String>): String? {
        val response = fetchResponse(url, headers) ?: return null
        // use closes the response on both paths, and a non-2xx status yields null.
        return response.use { if (it.isSuccessful) it.body.string() else null }
    }

    private fun sendHeadRequest(url: String, headers: Map<String, String>): Response? {
        return try {
            val requestBuilder = Request.Builder().url(url).head()
            headers.forEach { (key, value) -> requestBuilder.addHeader(key, value) }
            val request = requestBuilder.build()
            client.newCall(request).execute()
        } catch (e: Exception) {
            null
        }
    }

    // Returns the content type and, when the HEAD request gives no type, a preview of up to 1024 bytes of the body.
    private fun fetchTypeAndPreview(url: String, headers: Map<String, String>): Pair<String, String>? {
        // A successful HEAD with a non-blank Content-Type returns early with an empty preview. A
        // failed or typeless HEAD falls through to the ranged GET.
        sendHeadRequest(url, headers)?.use { if (it.isSuccessful) {
            val type = it.header("Content-Type") ?: ""
            if (type.isNotBlank()) return type to ""
        } }

        // A non-2xx ranged response makes the whole function return null.
        return fetchRangeResponse(url, headers)?.use { if (!it.isSuccessful) return null
            val type = it.header("Content-Type") ?: ""
            // bytes() reads whatever body was sent, and only the first 1024 bytes are decoded, so
            // a 5000-byte reply gives a 1024-byte preview.
            val body = it.body.bytes()
            val length = minOf(body.size, 1024)
            val preview = String(body, 0, length, Charsets.UTF_8)
            type to preview
        }
    }

    private fun isDashManifest(url: String, headers: Map<String, String>): Boolean {
        val content = fetchBodyText(url, headers) ?: return false
        // Both markers are required, case-insensitively, so an MPD root with no Representation
        // element is rejected.
        if (!content.contains("<MPD", ignoreCase = true)) {
            return false
        }
        if (content.contains("<Representation", ignoreCase = true)) {
            return true
        }
        return false
    }

    private fun isHlsPlaylist(url: String, headers: Map<String, String>): Boolean {
        val content = fetchBodyText(url, headers) ?: return false
        // The check is case-sensitive and anchored at the start, so leading whitespace fails it.
        if (!content.startsWith("#EXTM3U")) return false

        val masterLines = content.lineSequence()
            .map(::trimPlaylistLine)
            .toList()

        // Any EXT-X-STREAM-INF tag marks a master playlist. The first variant URI is resolved
        // against the master URL, so base /a/master.m3u8 with v1/i.m3u8 gives /a/v1/i.m3u8.
        // Without such a tag, the same URL is fetched again as the media playlist.
        val playlistUrl = if (masterLines.any { it.startsWith("#EXT-X-STREAM-INF") }) {
            var streamUrl: String? = null
            // Stopping at size - 1 keeps i + 1 in range.
            for (i in 0 until masterLines.size - 1) {
                if (masterLines[i].startsWith("#EXT-X-STREAM-INF")) {
                    val candidate = masterLines[i + 1]
                    if (candidate.isNotEmpty() && !candidate.startsWith("#")) {
                        streamUrl = resolveUrl(url, candidate)
                        break
                    }
                }
            }
            streamUrl ?: return false
        } else {
            url
        }

        val playlistContent = fetchBodyText(playlistUrl, headers) ?: return false
        val playlistLines = playlistContent.lineSequence()
            .map(::trimManifestLine)
            .toList()

        var segmentUrl: String? = null
        // Only the first segment is checked, and it is resolved against the media playlist URL,
        // not the master.
        for (i in 0 until playlistLines.size - 1) {
            if (playlistLines[i].startsWith("#EXTINF")) {
                val candidate = playlistLines[i + 1]
                if (candidate.isNotEmpty() && !candidate.startsWith("#")) {
                    segmentUrl = resolveUrl(playlistUrl, candidate)
                    break
                }
            }
        }
        if (segmentUrl == null) return false

        val headActive = sendHeadRequest(segmentUrl, headers)
        if (headActive != null && headActive.use { it.isSuccessful }) {
            return true
        }

        // A successful ranged GET also counts when HEAD fails or is refused.
        return fetchRangeResponse(segmentUrl, headers)?.use { it.isSuccessful } == true
    }

    private fun trimPlaylistLine(line: String): String = line.trim()

    private fun trimManifestLine(line: String): String = line.trim()

    private fun isDashUrl(url: String, headers: Map<String, String>): Boolean {
        // Only a .mpd suffix counts here, whereas the HLS test accepts .m3u8 anywhere in the URL.
        if (url.endsWith(".mpd", ignoreCase = true)) return true

        val ranged = fetchTypeAndPreview(url, headers)
        if (ranged != null) {
            val type = ranged.first.lowercase()
            if (type.contains("application/dash+xml")) return true
            if (ranged.second.contains("<MPD", ignoreCase = true)) return true
        }
        return false
    }

    private fun isHlsUrl(url: String, headers: Map<String, String>): Boolean {
        if (url.contains(".m3u8", ignoreCase = true)) return true

        val ranged = fetchTypeAndPreview(url, headers)
        if (ranged != null) {
            val type = ranged.first.lowercase()
            if (type.contains("application/vnd.apple.mpegurl") || type.contains("application/x-mpegurl")) return true
            if (ranged.second.startsWith("#EXTM3U")) return true
        }
        return false
    }

    private fun isVideoMedia(url: String, headers: Map<String, String>): Boolean {
        // A missing or non-numeric Content-Length becomes -1 and is accepted, while 0 is rejected.
        sendHeadRequest(url, headers)?.use { if (it.isSuccessful) {
            val type = (it.header("Content-Type") ?: "").lowercase()
            val length = it.header("Content-Length")?.toLongOrNull() ?: -1L
            val extension = url.substringAfterLast('.', "").lowercase()

            val isVideoContent = type.startsWith("video/") ||
                (type == "application/octet-stream" && videoExtensions.contains(extension))

            if (isVideoContent && (length == -1L || length > 0)) return true
        } }

        // Here return false exits isVideoMedia after use closes the response, and no length check
        // is made.
        return fetchRangeResponse(url, headers)?.use { if (!it.isSuccessful) return false
            val type = (it.header("Content-Type") ?: "").lowercase()
            val extension = url.substringAfterLast('.', "").lowercase()

            type.startsWith("video/") ||
                (type == "application/octet-stream" && videoExtensions.contains(extension))
        } == true
    }

    /**
     * If the base or ref is malformed, resolution throws and the ref is returned unchanged.
     */
    private fun resolveUrl(baseUrl: String, ref: String): String {
        return try {
            URI(baseUrl).resolve(ref).toString()
        } catch (e: Exception) {
            ref
        }
    }
}
