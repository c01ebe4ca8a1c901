/*
 * Result of the checkout-session call: the session id and its URL.
 */
package de.elmenex.messeapp.core.legacy.feature.stripe.data.api.model

data class RemoteCheckoutSessionResponse(
    val id: String,
    val checkoutSessionUrl: String,
)
