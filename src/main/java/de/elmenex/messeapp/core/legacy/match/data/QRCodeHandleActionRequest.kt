/*
 * Carries QR content and an intent string, both non-null, as plain Java fields.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonProperty

data class QRCodeHandleActionRequest(
    @JsonProperty("qrContent")
    @JvmField val qrContent: String,
    @JsonProperty("intent")
    @JvmField val intent: String,
)
