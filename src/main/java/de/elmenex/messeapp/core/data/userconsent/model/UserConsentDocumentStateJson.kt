package de.elmenex.messeapp.core.data.userconsent.model

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import app.consent3.UserConsentDocumentState

/**
 * Holds one document's consent flag, identified by its id. Extra JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
data class UserConsentDocumentStateJson @JsonCreator constructor(
    @JvmField
    @JsonProperty("id")
    val id: String,
    @JvmField
    @JsonProperty("consentState")
    val consentState: Boolean
) {
    /**
     * Copies id and consentState unchanged into the domain type.
     */
    fun toDomain(): UserConsentDocumentState = UserConsentDocumentState(
        id,
        consentState
    )
}
