/*
 * Assembles the app's HTTP stack and the URLs it calls. clientBuilder creates a cached OkHttp
 * builder with the shared interceptors. client or jacksonRetrofitBuilder turn that builder into a
 * client, and the webservice factories attach a base URL from the URL helpers to a Retrofit
 * builder and create the service interface. Base URLs come from backendUrl or staticContentUrl,
 * and the SERVER_URL_PROPERTY system property overrides both. The Retrofit and OkHttp builders
 * passed into the factories are changed in place, so each call affects later builds from the same
 * builder.
 */
package app.di2

import android.net.Uri
import app.http.CacheControlInterceptor
import app.http.ProgressInterceptor
import app.http.TopicHeaderInterceptor
import app.json.GsonJsonDeserializer
import app.json.JsonDeserializer
import app.keystore.KeystoreHelper
import app.res.AppSettings
import app.res.Topic
import app.runtime.ActivityTracker
import com.auth0.android.jwt.JWT
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.Cache
import okhttp3.OkHttpClient
import de.elmenex.messeapp.core.legacy.match.data.AppDeviceData
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.update.json.JsonS3SeriesOfTopicsWebservice
import de.elmenex.messeapp.core.legacy.update.json.JsonS3Webservice
import de.elmenex.messeapp.core.legacy.update.json.JsonWebservice
import de.elmenex.messeapp.core.legacy.update.xml.XmlWebservice
import network.AuthTokenInterceptor
import network.BrandingHeaderInterceptor
import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import java.util.Locale
import javax.inject.Singleton

object ApiModule {

    // Client without disk cache that only reports download progress
    fun clientWithProgress(progressInterceptor: ProgressInterceptor): OkHttpClient {
        // The progress interceptor is a network interceptor, so it runs once for each real network
        // exchange, redirects included.
        return OkHttpClient.Builder()
                .cache(null)
                .addNetworkInterceptor(progressInterceptor)
                .build()
    }

    @Singleton
    fun gson(): Gson {
        // Lenient mode makes Gson accept JSON that strict parsing rejects, such as unquoted names
        // or single-quoted strings.
        return GsonBuilder()
                .setLenient()
                .create()
    }

    /**
     * The client is built here once, so interceptors added to clientBuilder afterwards do not
     * reach this Retrofit builder. The base URL is still unset, and callers must add one before
     * build().
     */
    fun jacksonRetrofitBuilder(clientBuilder: OkHttpClient.Builder, objectMapper: ObjectMapper): Retrofit.Builder {
        val client: OkHttpClient = clientBuilder.build()
        return Retrofit.Builder()
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
    }

    /**
     * The system property that points the backend and content base URLs at another server (the
     * local server of the start command and the tests); it holds a base URL ending with "/".
     */
    const val SERVER_URL_PROPERTY = "app.serverUrl"

    /** The base URL that the system property [SERVER_URL_PROPERTY] sets, or null. */
    fun serverUrl(): String? = System.getProperty(SERVER_URL_PROPERTY)

    /**
     * The system property wins when set. Otherwise only the exact string "dev" selects the fixed
     * local address. Any other environment is lowercased with Locale.ENGLISH so a device locale
     * such as Turkish cannot change letters like "I"; for example, "Prod" becomes the host label
     * "prod".
     */
    fun backendUrl(): String {
        serverUrl()?.let { return it }
        val environment = AppUtils.getEnvironment()
        return if ("dev" == environment) {
            "http://10.0.2.2:8080/"
        } else {
            "https://${environment.lowercase(Locale.ENGLISH)}.api.example/"
        }
    }

    /**
     * Appends the device language code: a base ending in "/" plus "de" gives ".../de/". The
     * language is read from Locale.getDefault() at call time, so a locale change only shows in
     * URLs built afterwards.
     */
    fun localizedUrl(baseUrl: String, appSettings: AppSettings): String {
        return baseUrl + Locale.getDefault().getLanguage() + "/"
    }

    /**
     * Like the other topic helpers below, this expects backendUrl to end with "/" and puts the
     * topic id in its own path segment. The trailing "/" keeps the result usable as a Retrofit
     * base URL, which must end with "/".
     */
    fun topicTicketUrl(backendUrl: String, topic: Topic): String {
        return backendUrl + "rest/ticket/topic/" + topic.getId() + "/"
    }

    fun topicUrl(topic: Topic, baseUrl: String): String {
        return baseUrl + topic.getId() + "/"
    }

    fun aquiredDrameBexUrl(backendUrl: String, topic: Topic): String {
        return backendUrl + "rest/servicekeys/v2/aquiredshopassets/topic/" + topic.getId() + "/"
    }

    fun restrictedContentUrl(backendUrl: String, topic: Topic): String {
        return backendUrl + "rest/restrictedcontent/topic/" + topic.getId() + "/"
    }

    fun topicFeuserQuestionUrl(backendUrl: String, topic: Topic): String {
        return backendUrl + "rest/feuserquestion/topic/" + topic.getId() + "/"
    }

    fun seriesOfTopicsUserUrl(backendUrl: String, topic: Topic): String {
        return backendUrl + "rest/seriesoftopicsuser/topic/" + topic.getId() + "/"
    }

    /**
     * userPoolId is inserted without encoding, so it must already be a valid single path segment.
     */
    fun seriesOfTopicsUserPoolUrl(backendUrl: String, userPoolId: String): String {
        return backendUrl + "rest/seriesoftopicsuser/userpool/" + userPoolId + "/"
    }

    /**
     * Unlike the other topic helpers, the path continues after the id: id 7 gives
     * ".../rest/sync/topic/7/profile/".
     */
    fun syncProfileUrl(backendUrl: String, topic: Topic): String {
        return backendUrl + "rest/sync/topic/" + topic.getId() + "/profile/"
    }

    fun qrCodeUrl(backendUrl: String, topic: Topic): String {
        return backendUrl + "rest/qrcode/topic/" + topic.getId() + "/"
    }

    fun eventDatesUrl(backendUrl: String, topic: Topic): String {
        return backendUrl + "rest/eventDates/topic/" + topic.getId() + "/"
    }

    fun feuserEventDateInterestUrl(backendUrl: String, topic: Topic): String {
        return backendUrl + "rest/feusereventdateinterest/topic/" + topic.getId() + "/"
    }

    fun userEventDateAccessUrl(backendUrl: String, topic: Topic): String {
        return backendUrl + "rest/usereventdateaccess/topic/" + topic.getId() + "/"
    }

    fun appDeviceUrl(
        backendUrl: String,
        appSettings: AppSettings,
    ): String {
        // Uri.encode percent-encodes the subtitle so slashes and spaces stay inside one path
        // segment; "A/B C" becomes "A%2FB%20C".
        return backendUrl + "rest/appdevice/sot/" + Uri.encode(appSettings.subtitleText) + "/"
    }

    fun dynamicTopicScreenUrl(
        baseUrl: String,
    ): String {
        return baseUrl + "dynamictopicscreen/"
    }

    fun defaultLocale() = Locale.getDefault()

    /**
     * Uses the same override as backendUrl. Otherwise the environment suffix from AppUtils goes
     * directly after "assets" in the host name.
     */
    fun staticContentUrl(): String {
        serverUrl()?.let { return it }
        return "https://assets" + AppUtils.getEnvironmentSuffix() + ".cdn.example/"
    }

    fun simpleXmlRetrofitBuilder(client: OkHttpClient): Retrofit.Builder {
        return Retrofit.Builder()
            .client(client)
            .addConverterFactory(SimpleXmlConverterFactory.createNonStrict(Persister(AnnotationStrategy())))
    }

    fun createXmlWebservice(
        retrofitBuilder: Retrofit.Builder,
        clientBuilder: OkHttpClient.Builder,
        queryParamInterceptor: TopicHeaderInterceptor,
        url: String,
    ): XmlWebservice {
        // This changes the caller's builder, so the topic interceptor stays on it for every later
        // build from that builder.
        clientBuilder.addInterceptor(queryParamInterceptor)
        // Replaces any client already set on retrofitBuilder with one that includes the topic
        // interceptor.
        return retrofitBuilder.client(clientBuilder.build())
                .baseUrl(url)
                .build()
                .create(XmlWebservice::class.java)
    }


    /**
     * Uses the same encoding as appDeviceUrl: subtitle "Fair 2" gives "seriesoftopics/Fair%202/"
     * after baseUrl.
     */
    fun seriesOfTopicsUrl(baseUrl: String, appSettings: AppSettings): String {
        return baseUrl + "seriesoftopics/" + Uri.encode(appSettings.subtitleText) + "/"
    }

    /**
     * Returns the Gson-backed implementation under the JsonDeserializer interface.
     */
    fun serializer(gsonSerializer: GsonJsonDeserializer): JsonDeserializer {
        return gsonSerializer
    }

    fun clientBuilder(
        contextProvider: ActivityTracker,
        cacheInterceptor: CacheControlInterceptor,
        progressInterceptor: ProgressInterceptor,
        tokenInterceptor: AuthTokenInterceptor,
        ecClientInterceptor: BrandingHeaderInterceptor,
    ): OkHttpClient.Builder {
        // The 40L keeps the product a Long: 40 × 1024 × 1024 = 41,943,040 bytes of disk cache.
        val cacheSize = 40L * 1024 * 1024 // 40MB
        // Responses are stored under the cacheDir of the context that ActivityTracker returns at
        // this moment.
        val cache = Cache(
            contextProvider.getContext().cacheDir,
            cacheSize,
        )
        // Application interceptors run in the order added: cache control, auth token, then
        // branding header. The progress interceptor is a network interceptor, so it does not see
        // responses served from the cache. The builder is returned unbuilt so the factories can
        // add more interceptors.
        return OkHttpClient.Builder()
            .cache(cache)
            .addInterceptor(cacheInterceptor)
            .addNetworkInterceptor(progressInterceptor)
            .addInterceptor(tokenInterceptor)
            .addInterceptor(ecClientInterceptor)

    }

    /**
     * Each call builds a new OkHttpClient from the builder's current settings.
     */
    fun client(builder: OkHttpClient.Builder): OkHttpClient {
        return builder.build()
    }

    fun jsonS3Webservice(
        retrofitBuilder: Retrofit.Builder,
        url: String,
    ): JsonS3Webservice {
        // Keeps whatever client retrofitBuilder already carries, such as the one set by
        // jacksonRetrofitBuilder; only the base URL changes.
        return retrofitBuilder
            .baseUrl(url)
            .build()
            .create(JsonS3Webservice::class.java)
    }

    fun jsonWebservice(
        retrofitBuilder: Retrofit.Builder,
        clientBuilder: OkHttpClient.Builder,
        queryParamInterceptor: TopicHeaderInterceptor,
        url: String
    ): JsonWebservice {
        // Follows the same steps as createXmlWebservice. The JSON service uses whichever converter
        // is already on retrofitBuilder.
        clientBuilder.addInterceptor(queryParamInterceptor)
        return retrofitBuilder.client(clientBuilder.build())
            .baseUrl(url)
            .build()
            .create(JsonWebservice::class.java)
    }

    fun appDeviceData(): AppDeviceData? {
        // Returns null if no token is stored or if the token has no subject. JWT() only decodes without
        // checking the signature, and it throws DecodeException on a malformed token.
        val jwtToken = KeystoreHelper.get("jwt_app_device") ?: return null
        val decodedToken = JWT(jwtToken)
        val appDeviceId = decodedToken.subject ?: return null
        // Pairs the subject claim, used as the device id, with the raw token string exactly as
        // stored.
        return AppDeviceData(appDeviceId, jwtToken)
    }

    fun seriesOfTopicsWebservice(
        retrofitBuilder: Retrofit.Builder,
        client: OkHttpClient,
        url: String,
    ): JsonS3SeriesOfTopicsWebservice {
        // Unlike jsonS3Webservice, this sets the given client explicitly and overrides the one on
        // retrofitBuilder.
        return retrofitBuilder
            .baseUrl(url)
            .client(client)
            .build()
            .create(JsonS3SeriesOfTopicsWebservice::class.java)
    }

    fun jsonS3WebserviceWithClient(
        retrofitBuilder: Retrofit.Builder,
        client: OkHttpClient,
        url: String,
    ): JsonS3Webservice {
        return retrofitBuilder
            .baseUrl(url)
            .client(client)
            .build()
            .create(JsonS3Webservice::class.java)
    }
}
