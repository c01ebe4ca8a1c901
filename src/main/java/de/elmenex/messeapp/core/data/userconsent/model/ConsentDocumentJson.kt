package de.elmenex.messeapp.core.data.userconsent.model

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import app.consent3.ConsentDocument
import app.consent3.ConsentDocument.ConsentType
import app.result.warnOn

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
data class ConsentDocumentJson @JsonCreator constructor(
    @JvmField
    @JsonProperty("id")
    val id: String,
    @JvmField
    @JsonProperty("required")
    val required: Boolean,
    @JvmField
    @JsonProperty("title")
    val title: String,
    @JvmField
    @JsonProperty("description")
    val description: String,
    @JvmField
    @JsonProperty("checkboxText")
    val checkboxText: String,
    @JvmField
    @JsonProperty("fulltextUrl")
    val fulltextUrl: String,
    @JvmField
    @JsonProperty("kind")
    val kind: String?
) {
    /**
     * Matches the wire string exactly and case-sensitively; for example "Tracking" gives TRACKING,
     * while "tracking" falls through to the else branch and yields UNKNOWN.
     */
    private fun toConsentType(type: String?): ConsentType {
        return when (type) {
            "TermsOfService" -> ConsentType.TERMS_OF_SERVICE
            "ProductIndemnificationClause" -> ConsentType.PRODUCT_INDEMNIFICATION_CLAUSE
            "Tracking" -> ConsentType.TRACKING
            "TermsOfServiceEventOrEventdate" -> ConsentType.TERMS_OF_SERVICE_EVENT_OR_EVENT_DATE
            // A missing kind maps to UNKNOWN without a warning.
            null -> ConsentType.UNKNOWN
            else -> {
                // An unrecognised non-null value is passed to warnOn and then still maps to
                // UNKNOWN, so new server types do not make the conversion throw.
                type.warnOn("unknown consent type: '$type'")
                ConsentType.UNKNOWN
            }
        }
    }

    /**
     * Arguments are positional, so their order must match the ConsentDocument constructor.
     */
    fun toDomain(): ConsentDocument = ConsentDocument(
        id,
        required,
        title,
        description,
        checkboxText,
        fulltextUrl,
        toConsentType(kind)
    )
}
