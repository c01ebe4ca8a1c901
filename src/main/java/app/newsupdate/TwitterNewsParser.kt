/*
 * Replaces the fetch step of NewsParser for one news source while keeping its storage steps.
 * update reads a token from KeystoreHelper, builds the URL from the source and the current
 * environment, and calls jsonWebservice. The same 403, ETag and null-body rules apply, followed by
 * unlinkOldBindings, saveNewsItems, clearStores, closeStores and the ETag store in that order.
 * refresh builds a parser and forces an update.
 */
package app.newsupdate

import android.util.Log

import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.update.json.JsonWebservice

import app.res.AppHolder
import app.extensions.hasEtagChanged
import app.extensions.storeEtag
import app.keystore.KeystoreHelper
import app.news.NewsSource

import io.realm.Realm

import java.net.HttpURLConnection

import javax.inject.Inject

class TwitterNewsParser(realm: Realm, newsSource: NewsSource) : NewsParser(realm, newsSource) {
    @Inject
    lateinit var jsonWebservice: JsonWebservice

    private val logTag = TwitterNewsParser::class.java.simpleName

    init {
        // Injects again in this init, because jsonWebservice is declared here and the parent's
        // init has already run.
        AppHolder.component().inject(this)
    }

    override fun update(forceUpdate: Boolean): Boolean {
        try {
            // Without a stored token, update returns false before any request is made.
            val authToken = KeystoreHelper.get("jwt_app_device") ?: return false
            // The escaped dollar makes "{$environmentKind}" a literal placeholder, which is
            // replaced with AppUtils.getEnvironment().
            val url = newsSource.W().replace("{\$environmentKind}", AppUtils.getEnvironment())

            val response = jsonWebservice.twitterNews(authToken, url).execute()

            if (AppUtils.getRootResponseCode(response.raw()) == HttpURLConnection.HTTP_FORBIDDEN) {
                Log.w(logTag, "webservice not available: $url")
                return true
            }

            if (!response.raw().hasEtagChanged() && !forceUpdate) {
                Log.i(logTag, "skip unmodified webservice: $url")
                response.raw().storeEtag()
                return true
            }

            val body = response.body() ?: return false

            unlinkOldBindings()
            // The body is the item list itself and is passed straight to the parent's
            // saveNewsItems.
            saveNewsItems(body)
            clearStores()
            closeStores()
            response.raw().storeEtag()

            return true
        } catch (ex: Throwable) {
            Log.e(logTag, "failed", ex)
            return false
        }
    }

    companion object {
        /**
         * Passes true, so an unchanged ETag never skips the save.
         */
        fun refresh(realm: Realm, newsSource: NewsSource) = TwitterNewsParser(realm, newsSource).update(true)
    }
}
