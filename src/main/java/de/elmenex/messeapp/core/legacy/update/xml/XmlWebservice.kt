/*
 * Retrofit interface for the Android sponsors endpoint: a HEAD request that returns only response
 * headers, and a GET whose body is parsed into SponsorsResponseBody.
 */
package de.elmenex.messeapp.core.legacy.update.xml

import app.sponsors.SponsorsResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HEAD

interface XmlWebservice {
    @HEAD("sponsors?os=android&apiVersion=25")
    fun sponsorsHead(): Call<Void>

    @GET("sponsors?os=android&apiVersion=25")
    fun sponsors(): Call<SponsorsResponseBody>
}
