/*
 * Request body carrying the user id and the two redirect URLs.
 */
package de.elmenex.messeapp.core.legacy.feature.stripe.data.api.model

data class CreateCheckoutSessionRequestBody(
    val frontendUserId: String,
    val successRedirectUrl: String,
    val canceledRedirectUrl: String,
)
