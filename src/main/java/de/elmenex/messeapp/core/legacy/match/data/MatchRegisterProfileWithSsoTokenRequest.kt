/*
 * Registers with an SSO token instead of an email. It extends the base request directly, so no
 * email field is sent.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonProperty

open class MatchRegisterProfileWithSsoTokenRequest(
    @JsonProperty("ssoToken")
    @JvmField
    val ssoToken: String,
    dataPrivacyDocs: List<MatchDataPrivacyDoc>
) : MatchRegisterProfileRequest(dataPrivacyDocs)
