/*
 * Adds an email field to the base request and passes the privacy documents to the parent
 * constructor unchanged.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonProperty

open class MatchRegisterProfileWithEmailRequest(
    @JsonProperty("email")
    @JvmField
    val email: String,
    dataPrivacyDocs: List<MatchDataPrivacyDoc>
) : MatchRegisterProfileRequest(dataPrivacyDocs)
