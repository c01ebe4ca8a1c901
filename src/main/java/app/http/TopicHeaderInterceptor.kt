/*
 * Adds the current topic and device details as query parameters to each outgoing request's URL,
 * working as a link in OkHttp's interceptor chain. On every call it asks the topic manager for the
 * current topic, which may pick one first. It then rebuilds the URL with language, SDK level, app
 * version, screen size and density, and passes the rewritten request on.
 */
package app.http

import android.os.Build
import app.res.TopicManager
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

class TopicHeaderInterceptor @Inject constructor(
    private val topicManager: TopicManager,
): Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // This runs for every request, so a topic change shows up in the next request.
        val topicId = topicManager.getOrSelectTopic().id

        // addQueryParameter appends rather than replaces, so a URL that already has one of these
        // names ends up with two values.
        val newUrl = originalRequest.url.newBuilder()
            .addQueryParameter("topic", topicId)
            .addQueryParameter("lang", Locale.getDefault().language)
            .addQueryParameter("osversion", Build.VERSION.SDK_INT.toString())
            .addQueryParameter("clientversion", AppUtils.getVersionName())
            .addQueryParameter("size", AppUtils.getScreenSizeName())
            .addQueryParameter("density", AppUtils.getDensityBucket())
            .build()

        val requestWithTopic = originalRequest.newBuilder()
            .url(newUrl)
            .build()

        return chain.proceed(requestWithTopic)
    }

}
