/*
 * Refreshes the list of news sources stored in Realm. Each update first saves the injected native
 * source. It then fetches the list and, unless it returns early on a 403 or an unchanged ETag,
 * unconfirms all non-NATIVE sources and saves each valid entry. Entries that reuse the native id,
 * have type NATIVE or have an unknown type are skipped. getUnconfirmed and close run afterwards,
 * and the ETag is stored last.
 */
package app.newsupdate

import android.util.Log

import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.update.json.JsonS3Webservice
import de.elmenex.messeapp.core.legacy.update.json.NewsSourceJson

import app.data.EntityFlag
import app.res.AppHolder
import app.extensions.hasEtagChanged
import app.extensions.storeEtag
import app.news.NewsSource
import app.news.NewsSourceRepository

import io.realm.Realm

import java.net.HttpURLConnection
import java.util.Locale

import javax.inject.Inject

class NewsSourceParser(realm: Realm) {
    @Inject
    lateinit var jsonS3Webservice: JsonS3Webservice

    @Inject
    lateinit var nativeNewsSource: NewsSource

    private val logTag = NewsSourceParser::class.java.simpleName
    private val newsSources = NewsSourceRepository.builder().withFlag(EntityFlag.NEWS_SOURCE).withRealm(realm).build()

    init {
        AppHolder.component().inject(this)
    }

    private fun saveNewsSources(newsSourcesJsonList: ArrayList<NewsSourceJson>) {
        newsSourcesJsonList.forEach { newsSourceJson ->
            if (newsSourceJson.id == nativeNewsSource.realmId) {
                Log.w(logTag, "news source id '${newsSourceJson.id}' is reserved for native news")
                return@forEach
            }

            val newsSource = NewsSource(newsSourceJson.id).apply {
                S(newsSourceJson.url)
            }

            try {
                // The type is uppercased with Locale.ENGLISH before valueOf, so "native" becomes
                // NATIVE and is then rejected just below. An unknown name throws
                // IllegalArgumentException, is caught below, and the source is not saved.
                newsSource.type = NewsSource.SourceType.valueOf(newsSourceJson.type.uppercase(Locale.ENGLISH))

                if (newsSource.type == NewsSource.SourceType.NATIVE) {
                    Log.w(logTag, "native news are not supported as news source")
                    return@forEach
                }

                newsSources.save(newsSource)
            } catch (ex: IllegalArgumentException) {
                Log.w(logTag, "unknown news type '${newsSourceJson.type}'. Ignoring news source '${newsSourceJson.id}'")
            }
        }
    }

    fun update(forceUpdate: Boolean): Boolean {
        // Saved before the request, so the native source is stored even when the fetch fails or
        // returns early.
        newsSources.save(nativeNewsSource)

        try {
            val response = jsonS3Webservice.newsSources().execute()

            val responseCode = AppUtils.getRootResponseCode(response.raw())
            val webserviceUri = jsonS3Webservice.newsSources().request().url.toString()

            if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                Log.w(logTag, "webservice not available: $webserviceUri")
                return true
            }

            // An unchanged ETag without forceUpdate stores the ETag again and leaves the stored
            // sources as they are.
            if (!response.raw().hasEtagChanged() && !forceUpdate) {
                Log.i(logTag, "skip unmodified webservice: $webserviceUri")
                response.raw().storeEtag()
                return true
            }

            val body = response.body() ?: return false

            // Filtering out "NATIVE" keeps the native source out of the unconfirm step.
            val oldNewsSources = newsSources.realm.where(NewsSource::class.java)
                .notEqualTo("newsItemTypeName", "NATIVE")
            // Unconfirming has to come before saving, and getUnconfirmed, which deletes, has to come after it.
            newsSources.setConfirmedForQuery(false, oldNewsSources)
            saveNewsSources(body.newsSources)
            newsSources.getUnconfirmed()
            newsSources.close()
            response.raw().storeEtag()

            return true
        } catch (ex: Throwable) {
            Log.e(logTag, "failed", ex)
            return false
        }
    }
}
