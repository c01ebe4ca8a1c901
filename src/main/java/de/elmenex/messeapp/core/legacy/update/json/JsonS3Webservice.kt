/*
 * Retrofit interface for static JSON files under one base URL. Each file has a GET that decodes
 * its body and a HEAD on the same path.
 */
package de.elmenex.messeapp.core.legacy.update.json

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HEAD

interface JsonS3Webservice {

    @GET("promotions.json")
    fun promotions(): Call<PromotionWebserviceResponse>

    /**
     * A HEAD call returns only status and headers, so Void carries no body. Every Head method here
     * works this way.
     */
    @HEAD("promotions.json")
    fun promotionsHead(): Call<Void>

    @GET("news_V2.json")
    fun news(): Call<NewsWebserviceResponse>

    @HEAD("news_V2.json")
    fun newsHead(): Call<Void>

    @GET("newsSources.json")
    fun newsSources(): Call<NewsSourcesWebserviceResponse>

    @HEAD("newsSources.json")
    fun newsSourcesHead(): Call<Void>

    @GET("routing.json")
    fun routing(): Call<RoutingWebserviceResponse>

    @HEAD("routing.json")
    fun routingHead(): Call<Void>

    @GET("jobOffers.json")
    fun jobOffers(): Call<JobOfferWebserviceResponse>

    @HEAD("jobOffers.json")
    fun jobOffersHead(): Call<Void>
}
