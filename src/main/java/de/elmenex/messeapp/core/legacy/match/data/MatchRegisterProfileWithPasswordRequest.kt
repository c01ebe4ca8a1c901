/*
 * Final variant that adds a password on top of the email. Its JSON holds email, password,
 * dataPrivacyDocs and lang together.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonProperty

class MatchRegisterProfileWithPasswordRequest(
    email: String,
    @JsonProperty("password")
    @JvmField
    val password: String,
    dataPrivacyDocs: List<MatchDataPrivacyDoc>
) : MatchRegisterProfileWithEmailRequest(email, dataPrivacyDocs)
