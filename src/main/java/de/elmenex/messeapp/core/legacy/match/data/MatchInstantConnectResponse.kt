/*
 * Holds the QR code content from an instant-connect response. Jackson builds it through the
 * annotated constructor and skips any unknown JSON keys.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchInstantConnectResponse @JsonCreator constructor(
    @JsonProperty("qrCodeContent")
    val qrCodeContent: String
)
