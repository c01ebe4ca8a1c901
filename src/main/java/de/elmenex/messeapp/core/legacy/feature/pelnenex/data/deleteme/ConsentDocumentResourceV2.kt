/*
 * Declares the Retrofit call that pages through consent documents.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiConsentDocumentListResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * V2 Consent documents.
 *
 * Endpoint:
 * - GET /consentdocument
 */
interface ConsentDocumentResourceV2 {
  /**
   * Pass null for the first page so Retrofit omits nextToken; later pass the previous response's
   * nextToken.
   */
  @GET("consentdocument")
  suspend fun list(@Query("nextToken") nextToken: String?): Response<ApiConsentDocumentListResponse>
}
