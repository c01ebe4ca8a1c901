/*
 * Retrofit endpoints for local notification templates grouped by topic: a paged fetch of
 * templates, plus two POSTs tied to one template, one creating an instance from a usage request
 * and one reporting a conversion. All are suspend functions. The fetch returns the parsed body
 * directly, while both POSTs return Response<Unit>, so callers can check the status code without
 * reading a body.
 */
package de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network

import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.model.GeoFenceNotificationResponse
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.model.ReportNotificationTemplateUsageRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GeofenceApi {

    /**
     * A null lastUpdateDateTime leaves that query parameter out. Because encoded = true sends the
     * value as given, callers must pass it already URL-encoded.
     */
    @GET("rest/localnotificationtemplate/topic/{topicName}")
    suspend fun getNotificationTemplates(
            @Path("topicName")
            topicName: String,
            @Query("language")
            language: String,
            @Query("lastUpdateDateTime", encoded = true)
            lastUpdateDateTime: String?,
            @Query("page")
            page: Int,
            @Query("itemsPerPage")
            itemsPerPage: Int
    ): GeoFenceNotificationResponse

    @POST("rest/localnotificationtemplate/topic/{topicName}/template/{templateId}/instance")
    suspend fun createNotificationInstance(
            @Path("topicName")
            topicName: String,
            @Path("templateId")
            templateId: String,
            @Body
            request: ReportNotificationTemplateUsageRequest): Response<Unit>

    /**
     * The premium flag goes in the query, and no request body is sent.
     */
    @POST("rest/localnotificationtemplate/topic/{topicName}/template/{templateId}/conversion")
    suspend fun reportNotificationTemplateConversion(
            @Path("topicName") topicName: String,
            @Path("templateId") templateId: String,
            @Query("premium") isPremium: Boolean
    ): Response<Unit>
}
