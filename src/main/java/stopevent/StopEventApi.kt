/*
 * Turns a stop id and a moment into the stop events the backend reports there. find builds the
 * request URL, runs it synchronously on the given OkHttpClient and hands each array entry to
 * stopEvent, which maps the journey and passes each of the four optional time objects to stopTime.
 * Absent keys and empty strings both end up as null, so callers never see "" for a missing name,
 * notice or platform.
 */
package stopevent

import app.transit.Journey
import app.transit.JourneyInfo
import app.transit.JourneyMeta
import app.transit.JourneyPartType
import app.transit.JourneyType
import app.transit.StopEvent
import app.transit.StopTime
import lookup.ConversationLookup
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.util.Date
import java.util.Locale

/**
 * The public-transport stop-event client (the API that PublicTransportModule provides and
 * StopEventListPageItem reads): `GET {backend}rest/stopevents/{stopId}?time=&limit=&minutes=` answers
 * `{"stopEvents": [...]}`, each with its journey (line, kind, destination, notice) and its times.
 */
class StopEventApi(private val backendUrl: String, private val client: OkHttpClient) : ConversationLookup {

    override fun find(id: String, date: Date, maxResults: Int?, minutes: Int?): List<StopEvent> {
        // The path is joined by plain concatenation, so backendUrl needs its trailing slash. The
        // id goes in as one encoded path segment, and the time is sent to the minute, in
        // SimpleDateFormat's default time zone and with no offset.
        val url = (backendUrl + "rest/stopevents/").toHttpUrl().newBuilder().addPathSegment(id)
            .addQueryParameter("time", SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ROOT).format(date))
        // A null limit or minutes leaves that query parameter out entirely.
        maxResults?.let { url.addQueryParameter("limit", it.toString()) }
        minutes?.let { url.addQueryParameter("minutes", it.toString()) }
        // execute blocks the calling thread until the response arrives; use closes the response on
        // every exit, including the thrown IOException and JSON errors.
        client.newCall(Request.Builder().url(url.build()).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("stop events of $id: HTTP ${response.code}")
            // A body without a stopEvents array throws JSONException rather than giving an empty
            // list.
            val events = JSONObject(response.body!!.string()).getJSONArray("stopEvents")
            return (0 until events.length()).map { stopEvent(events.getJSONObject(it)) }
        }
    }

    /**
     * The journey, its type and both ids are required, and getString and getJSONObject throw when
     * they are missing. The other fields go through optString, which gives "" for an absent key,
     * so takeIf maps absent and empty alike to null.
     */
    private fun stopEvent(json: JSONObject): StopEvent {
        val journey = json.getJSONObject("journey")
        val meta = JourneyMeta(
            JourneyType(journey.getString("type")),
            journey.optString("partType").takeIf { it.isNotEmpty() }?.let(::JourneyPartType),
            journey.optString("shortName").takeIf { it.isNotEmpty() },
            journey.optString("longName").takeIf { it.isNotEmpty() },
            journey.optString("info").takeIf { it.isNotEmpty() }?.let(::JourneyInfo),
        )
        return StopEvent(
            json.getString("id"),
            Journey(journey.getString("id"), meta),
            stopTime(json.optJSONObject("arrival")),
            stopTime(json.optJSONObject("departure")),
            stopTime(json.optJSONObject("scheduledArrival")),
            stopTime(json.optJSONObject("scheduledDeparture")),
        )
    }

    /**
     * A missing time object gives null. A present one gives a StopTime even when time or platform
     * is empty. delay is null only when its key is absent. A time carrying an offset makes
     * LocalDateTime.parse throw.
     */
    private fun stopTime(json: JSONObject?): StopTime? = json?.let {
        StopTime(
            it.optString("time").takeIf { time -> time.isNotEmpty() }?.let(LocalDateTime::parse),
            it.optString("platform").takeIf { platform -> platform.isNotEmpty() },
            if (it.has("delay")) it.getInt("delay") else null,
        )
    }
}
