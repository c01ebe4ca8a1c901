/*
 * Retrofit interface for the navigation endpoint, whose fixed query selects Android JSON output.
 */
package de.elmenex.messeapp.core.legacy.update.json

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.Url

interface JsonWebservice {
    @GET("navigation?os=android&format=json&apiVersion=25")
    fun navigation(): Call<NavigationWebserviceResponse>

    @HEAD("navigation?os=android&format=json&apiVersion=25")
    fun navigationHead(): Call<Void>

    @GET
    fun twitterNews(@Header("beConnectionToken") beConnectionToken: String, @Url url: String): Call<ArrayList<NewsItemJson>>

    companion object
}
