/*
 * Describes one user record as Jackson reads it from JSON, passing every property through the
 * annotated constructor. The batch and paged response types in this package hold lists of it. It
 * nests files, social media data, category references, links and per-key localized text. Most
 * fields are nullable, so absent or null JSON values arrive as null. Only the identifier and the
 * two networking flags are declared non-null.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON properties are skipped instead of failing the read, so extra server fields do not
 * break parsing. The JSON key differs from the Kotlin name only for person, which is stored as
 * personId. Because id is a non-null Kotlin parameter, a record with a missing or null id fails to
 * construct. Dates, consent timestamps and login times stay raw strings and are not parsed here.
 * localized maps each string key of the JSON object to its own ApiFeUserLocalized.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiFeUser @JsonCreator constructor(
    @JsonProperty(value = "id") val id: String,
    @JsonProperty(value = "email") val email: String?,
    @JsonProperty(value = "firstName") val firstName: String?,
    @JsonProperty(value = "lastName") val lastName: String?,
    @JsonProperty(value = "logo") val logo: ApiFile?,
    @JsonProperty(value = "position") val position: String?,
    @JsonProperty(value = "company") val company: String?,
    @JsonProperty(value = "phone") val phone: String?,
    @JsonProperty(value = "infoText") val infoText: String?,
    @JsonProperty(value = "socialMedia") val socialMedia: ApiSocialMedia?,
    @JsonProperty(value = "networkingActive") val networkingActive: Boolean,
    @JsonProperty(value = "networkingReady") val networkingReady: Boolean,
    @JsonProperty(value = "addressProvided") val addressProvided: Boolean?,
    @JsonProperty(value = "isProfileEdited") val isProfileEdited: Boolean?,
    @JsonProperty(value = "emailLanguage") val emailLanguage: String?,
    @JsonProperty(value = "remoteUserId") val remoteUserId: String?,
    @JsonProperty(value = "invitingOrganizationId") val invitingOrganizationId: String?,
    @JsonProperty(value = "fax") val fax: String?,
    @JsonProperty(value = "mobile") val mobile: String?,
    @JsonProperty(value = "industry") val industry: String?,
    @JsonProperty(value = "countryCode") val countryCode: String?,
    @JsonProperty(value = "city") val city: String?,
    @JsonProperty(value = "postCode") val postCode: String?,
    @JsonProperty(value = "address1") val address1: String?,
    @JsonProperty(value = "address2") val address2: String?,
    @JsonProperty(value = "address3") val address3: String?,
    @JsonProperty(value = "languages") val languages: List<String>?,
    @JsonProperty(value = "dateOfBirth") val dateOfBirth: String?,
    @JsonProperty(value = "areaOfResponsibility") val areaOfResponsibility: String?,
    @JsonProperty(value = "salutation") val salutation: String?,
    @JsonProperty(value = "type") val type: String?,
    @JsonProperty(value = "matchConsentTimestamp") val matchConsentTimestamp: String?,
    @JsonProperty(value = "matchConsentInfoUrl") val matchConsentInfoUrl: String?,
    @JsonProperty(value = "lastLoginTime") val lastLoginTime: String?,
    @JsonProperty(value = "loginAttempts") val loginAttempts: Int?,
    @JsonProperty(value = "tokenResetCount") val tokenResetCount: Int?,
    @JsonProperty(value = "person") val personId: String?,
    @JsonProperty(value = "categories") val categories: List<ApiFeUserCategoryRef>?,
    @JsonProperty(value = "links") val links: List<ApiLink>?,
    @JsonProperty(value = "localized") val localized: Map<String, ApiFeUserLocalized>?
)
