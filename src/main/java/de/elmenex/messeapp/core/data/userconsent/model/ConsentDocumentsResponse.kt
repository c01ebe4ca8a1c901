/*
 * Jackson wrapper for the consentdocuments reply: the list under "consentDocuments" becomes
 * ConsentDocumentJson items, and other top-level keys are ignored.
 */
package de.elmenex.messeapp.core.data.userconsent.model

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
data class ConsentDocumentsResponse @JsonCreator constructor(
    @JsonProperty("consentDocuments")
    val consentDocuments: List<ConsentDocumentJson>
)
