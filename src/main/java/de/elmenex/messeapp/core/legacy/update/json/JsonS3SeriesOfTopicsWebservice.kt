/*
 * Retrofit interface that fetches the topic screen configuration JSON relative to the client's
 * base URL.
 */
package de.elmenex.messeapp.core.legacy.update.json

import retrofit2.Call
import retrofit2.http.GET

interface JsonS3SeriesOfTopicsWebservice {

    @GET("dynamictopicscreen/topicscreenconfig.json")
    fun topicSwitcherContent(): Call<TopicSwitcherContentWebserviceResponse>
}
