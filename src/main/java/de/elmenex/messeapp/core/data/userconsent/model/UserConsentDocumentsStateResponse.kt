/*
 * Consent document states parsed from JSON; unknown fields are skipped, so extra server properties
 * do not fail parsing.
 */
package de.elmenex.messeapp.core.data.userconsent.model

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
data class UserConsentDocumentsStateResponse @JsonCreator constructor(
    @JsonProperty("consents")
    val consents: List<UserConsentDocumentStateJson>,
)
