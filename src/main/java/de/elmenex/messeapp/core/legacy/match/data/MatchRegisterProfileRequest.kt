/*
 * Base registration request that sends the privacy documents.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Locale

open class MatchRegisterProfileRequest(
    @JsonProperty("dataPrivacyDocs")
    @JvmField
    val dataPrivacyDocs: List<MatchDataPrivacyDoc>
) {
    /**
     * Taken from the default locale when the object is built, so every subclass also sends lang.
     */
    @JsonProperty("lang")
    @JvmField
    val language: String = Locale.getDefault().language
}
