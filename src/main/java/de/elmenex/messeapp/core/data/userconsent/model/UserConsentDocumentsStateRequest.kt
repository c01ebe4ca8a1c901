/*
 * Request body sent as JSON, holding the consent document states under the key "consents".
 */
package de.elmenex.messeapp.core.data.userconsent.model

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
data class UserConsentDocumentsStateRequest(
    @JsonProperty("consents")
    @JvmField
    val consents: List<UserConsentDocumentStateJson>,
)
