/*
 * Retrofit endpoint that creates a checkout session for an article.
 */
package de.elmenex.messeapp.core.legacy.feature.stripe.data.api

import de.elmenex.messeapp.core.legacy.feature.stripe.data.api.model.CreateCheckoutSessionRequestBody
import de.elmenex.messeapp.core.legacy.feature.stripe.data.api.model.RemoteCheckoutSessionResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface BuyTicketStripeResource {
    /**
     * articleId fills the path segment. The raw Response is returned, so callers must check the
     * status and handle a null body.
     */
    @POST("article/{articleId}/checkout-session")
    suspend fun createCheckoutSession(
        @Path("articleId") articleId: String,
        @Body body: CreateCheckoutSessionRequestBody,
    ): Response<RemoteCheckoutSessionResponse>
}
