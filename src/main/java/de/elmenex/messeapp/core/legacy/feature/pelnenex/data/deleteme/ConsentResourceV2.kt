/*
 * Declares the Retrofit calls that create, list and fetch the consents of one FE user. Each call
 * suspends and returns the raw Response, so callers check isSuccessful before reading the body.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiConsent
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiConsentCreateRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiConsentListResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * V2 Consents.
 *
 * Endpoints:
 * - POST /feuser/{id}/consent
 * - GET /feuser/{id}/consent
 * - GET /feuser/{id}/consent/{consentId}
 */
interface ConsentResourceV2 {
  /**
   * The body is serialized with consentDocumentId and state; the returned ApiConsent maps that
   * state field to accepted.
   */
  @POST("feuser/{feUserId}/consent")
  suspend fun create(
    @Path("feUserId") feUserId: String,
    @Body body: ApiConsentCreateRequestBody,
  ): Response<ApiConsent>

  @GET("feuser/{feUserId}/consent")
  suspend fun list(@Path("feUserId") feUserId: String): Response<ApiConsentListResponse>

  /**
   * feUserId and consentId are URL-encoded into the path.
   */
  @GET("feuser/{feUserId}/consent/{consentId}")
  suspend fun get(
    @Path("feUserId") feUserId: String,
    @Path("consentId") consentId: String,
  ): Response<ApiConsent>
}
