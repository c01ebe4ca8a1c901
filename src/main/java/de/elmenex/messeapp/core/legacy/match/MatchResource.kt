/*
 * Declares the Retrofit endpoints of the matchmaking service: registration, connecting, updating
 * and logging out of profiles, logo upload and removal, person and organization connections, paged
 * lists, instant-connect QR codes, privacy documents and a zipped contacts export. Every call
 * sends the device token in the beConnectionToken header. All but the registration and
 * privacy-document calls address the caller by a profileId path segment. Calls returning Call send
 * nothing until the caller runs execute or enqueue. The suspend calls run when invoked and hand
 * back Response, so non-2xx statuses arrive as values and only transport or conversion failures
 * throw.
 */
package de.elmenex.messeapp.core.legacy.match

import de.elmenex.messeapp.core.legacy.match.data.MatchConnectOrgaRequest
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectOrgaResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectProfileRequest
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectProfileResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionsViewedRequest
import de.elmenex.messeapp.core.legacy.match.data.MatchDataPrivacyDocsRequest
import de.elmenex.messeapp.core.legacy.match.data.MatchDataPrivacyDocsResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchInstantConnectResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchItemsResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchLogoutResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchPersonJson
import de.elmenex.messeapp.core.legacy.match.data.MatchPersonResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchProfileLogoResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchRegisterProfileResponse
import de.elmenex.messeapp.core.legacy.match.data.MatchRegisterProfileWithEmailRequest
import de.elmenex.messeapp.core.legacy.match.data.MatchRegisterProfileWithPasswordRequest
import de.elmenex.messeapp.core.legacy.match.data.MatchRegisterProfileWithSsoTokenRequest
import de.elmenex.messeapp.core.legacy.match.data.MatchUnviewedConnectionsResponse
import de.elmenex.messeapp.core.legacy.match.data.PersonConnectionRequest
import de.elmenex.messeapp.core.legacy.match.data.PublicMatchPersonsResponse
import annotation.ClassMarker
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface MatchResource {

    @POST("profile/{profileId}/logout")
    fun logout(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String
    ): Call<MatchLogoutResponse>

    /**
     * Sends the whole MatchPersonJson as the body and parses the reply back into the same type.
     */
    @PUT("profile/{profileId}")
    @Headers("Content-Type: application/json")
    fun updateProfile(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String,
        @Body profile: MatchPersonJson
    ): Call<MatchPersonJson>

    /**
     * Uses the same endpoint and body as createPersonConnection, but returns a Call instead of a
     * suspend Response. Both post a PersonConnectionRequest from profileId to targetProfileId.
     */
    @ClassMarker
    @POST("profile/{profileId}/targetProfile/{targetProfileId}/connection")
    @Headers("Content-Type: application/json")
    fun personConnection(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String,
        @Path("targetProfileId") targetPersonId: String,
        @Body request: PersonConnectionRequest
    ): Call<MatchPersonResponse>

    /**
     * A 4xx or 5xx reply does not throw here, so callers must check isSuccessful before reading
     * the MatchPersonResponse body, which is null on failure.
     */
    @POST("profile/{profileId}/targetProfile/{targetProfileId}/connection")
    @Headers("Content-Type: application/json")
    suspend fun createPersonConnection(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String,
        @Path("targetProfileId") targetPersonId: String,
        @Body request: PersonConnectionRequest
    ): Response<MatchPersonResponse>

    /**
     * Marks the connection to one target profile as viewed with a bodyless PUT, and Response<Void>
     * means only the status code carries the outcome.
     */
    @PUT("profile/{profileId}/targetProfile/{targetProfileId}/personconnectionviewed")
    suspend fun setConnectionViewed(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String,
        @Path("targetProfileId") targetProfileId: String
    ): Response<Void>

    /**
     * Batch counterpart of setConnectionViewed, taking a MatchConnectionsViewedRequest body and
     * sent as POST on a profile-level path rather than as PUT on a target path.
     */
    @POST("profile/{profileId}/personconnectionsviewed")
    @Headers("Content-Type: application/json")
    suspend fun setConnectionsViewed(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String,
        @Body request: MatchConnectionsViewedRequest
    ): Response<Void>

    @GET("profile/{profileId}/personconnectionsunviewed")
    suspend fun getUnviewedConnections(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String
    ): Response<MatchUnviewedConnectionsResponse>

    @GET("profile/{profileId}/targetProfile/{targetProfileId}")
    suspend fun getProfile(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String,
        @Path("targetProfileId") targetProfileId: String
    ): Response<MatchPersonResponse>

    /**
     * The lang=en query is fixed in the path, and Retrofit appends page, itemsPerPage and
     * searchString after it. All three are non-null Strings, so the caller converts paging numbers
     * first, e.g. page "2" and itemsPerPage "20".
     */
    @GET("profile/{profileId}/profiles/contacts?lang=en")
    suspend fun connectedItems(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String,
        @Query("page") page: String,
        @Query("itemsPerPage") itemsPerPage: String,
        @Query("searchString") searchString: String
    ): Response<MatchItemsResponse>

    /**
     * Unlike the contact list, paging here takes Ints, which are sent as their decimal text. A
     * null searchString drops that parameter, and no lang is fixed in the path.
     */
    @GET("profile/{profileId}/profiles/conversations")
    suspend fun getConversations(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String,
        @Query("page") page: Int,
        @Query("itemsPerPage") itemsPerPage: Int,
        @Query("searchString") searchString: String?
    ): Response<MatchItemsResponse>

    /**
     * Follows the same paging contract as connectedItems, with lang fixed to en and all query
     * values as Strings.
     */
    @GET("profile/{profileId}/requests?lang=en")
    suspend fun requestedItems(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String,
        @Query("page") page: String,
        @Query("itemsPerPage") itemsPerPage: String,
        @Query("searchString") searchString: String
    ): Response<MatchItemsResponse>

    /**
     * Takes no paging or search parameters, only the profile id.
     */
    @GET("profile/{profileId}/profiles/publicpersons?lang=en")
    suspend fun publicPersons(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String
    ): Response<PublicMatchPersonsResponse>

    /**
     * Shares the String paging and fixed lang=en of the contact and request lists. It returns the
     * MatchItemsResponse shape also used by those lists and by conversations.
     */
    @GET("profile/{profileId}/profiles/relevant?lang=en")
    suspend fun relevantItems(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String,
        @Query("page") page: String,
        @Query("itemsPerPage") itemsPerPage: String,
        @Query("searchString") searchString: String
    ): Response<MatchItemsResponse>

    /**
     * Organization connection requests use one path: PUT to create, GET to read and DELETE to
     * remove. Every verb parses into MatchConnectOrgaResponse, and only the PUT carries a body.
     */
    @PUT("profile/{profileId}/organizationconnectionrequest/{orgaId}")
    @Headers("Content-Type: application/json")
    suspend fun createOrgaConnectionRequest(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String,
        @Path("orgaId") orgaId: String,
        @Body request: MatchConnectOrgaRequest
    ): Response<MatchConnectOrgaResponse>

    @GET("profile/{profileId}/organizationconnectionrequest/{orgaId}")
    suspend fun getOrgaConnectionRequest(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String,
        @Path("orgaId") orgaId: String
    ): Response<MatchConnectOrgaResponse>

    @DELETE("profile/{profileId}/organizationconnectionrequest/{orgaId}")
    suspend fun deleteOrgaConnectionRequest(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String,
        @Path("orgaId") orgaId: String
    ): Response<MatchConnectOrgaResponse>

    @GET("profile/{profileId}/instantconnectqrcode")
    suspend fun getInstantConnectQrCode(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String
    ): Response<MatchInstantConnectResponse>

    /**
     * The three register calls POST to the same profile path and differ only in body type. The
     * email variant parses into MatchRegisterProfileResponse, while the password and SSO-token
     * variants parse into MatchConnectProfileResponse, the type connectProfile also returns.
     */
    @Headers("Content-Type: application/json")
    @POST("profile")
    fun registerProfile(
        @Header("beConnectionToken") appDeviceToken: String,
        @Body request: MatchRegisterProfileWithEmailRequest
    ): Call<MatchRegisterProfileResponse>

    @Headers("Content-Type: application/json")
    @POST("profile")
    fun registerProfileWithPassword(
        @Header("beConnectionToken") appDeviceToken: String,
        @Body request: MatchRegisterProfileWithPasswordRequest
    ): Call<MatchConnectProfileResponse>

    @Headers("Content-Type: application/json")
    @POST("profile")
    fun registerProfileWithSsoToken(
        @Header("beConnectionToken") appDeviceToken: String,
        @Body request: MatchRegisterProfileWithSsoTokenRequest
    ): Call<MatchConnectProfileResponse>

    /**
     * Returns Call<Void>, so the outcome is the status code alone, and the delete happens only
     * once the caller executes or enqueues it.
     */
    @DELETE("profile/{profileId}/logo")
    fun deleteProfileLogo(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String
    ): Call<Void>

    /**
     * Fetching the privacy URLs is a POST with a JSON body rather than a GET, and it needs no
     * profile id, only the device token.
     */
    @POST("dataprivacy")
    @Headers("Content-Type: application/json")
    fun getDataPrivacyUrls(
        @Header("beConnectionToken") appDeviceToken: String,
        @Body request: MatchDataPrivacyDocsRequest
    ): Call<MatchDataPrivacyDocsResponse>

    /**
     * The Part annotation has no name because a MultipartBody.Part carries its own headers. The
     * caller builds it, for example with MultipartBody.Part.createFormData, and so chooses the
     * field name and media type.
     */
    @Multipart
    @POST("profile/{profileId}/logo")
    fun uploadProfileLogo(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String,
        @Part logoPart: MultipartBody.Part
    ): Call<MatchProfileLogoResponse>

    /**
     * Posts a MatchConnectProfileRequest for an existing profileId and returns the same response
     * type as the password and SSO registrations.
     */
    @POST("profile/{profileId}/connection")
    @Headers("Content-Type: application/json")
    fun connectProfile(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String,
        @Body request: MatchConnectProfileRequest
    ): Call<MatchConnectProfileResponse>

    /**
     * Returns the raw ResponseBody so the zip bytes skip the JSON converter. Without Streaming the
     * whole archive is buffered in memory, and the caller should close the body after reading it.
     */
    @GET("profile/{profileId}/profiles/contacts/csv")
    @Headers("Accept: application/zip")
    suspend fun contactsZip(
        @Header("beConnectionToken") appDeviceToken: String,
        @Path("profileId") profileId: String
    ): Response<ResponseBody>
}
