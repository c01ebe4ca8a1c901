/*
 * Converts a person record between three shapes: the JSON payload that Jackson reads and writes, a
 * MatchRecord for local storage, and a UserProfile. Jackson builds instances through the annotated
 * constructor. toSeriesOfTopicUser turns received data into a new MatchRecord, with trimmed text
 * and a derived search string. toUserProfile merges the data into an existing profile. The
 * companion's fromUserProfile goes the other way, building an outgoing payload in which fields
 * that have no profile counterpart are null and so are left out of the output.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import app.extensions.parseIsoDate
import app.content3.MatchRecord
import app.content.RealmUtils
import java.util.Locale

/**
 * Unknown keys in incoming JSON are ignored instead of failing. NON_NULL drops null properties
 * when writing, so the many nulls set by fromUserProfile never appear in the output.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class MatchPersonJson
/**
 * Each parameter binds to the key in its JsonProperty, which is not always the property name:
 * "postCode" fills postalCode and "created" fills myConnectionCreated. Keys such as "adress1" and
 * "countrycode" must stay spelled exactly as the payload uses them.
 */
@JsonCreator
constructor(
    @JsonProperty("id") val id: String,
    @JsonProperty("displayName") val displayName: String?,
    @JsonProperty("firstName") val firstName: String?,
    @JsonProperty("lastName") val lastName: String?,
    @JsonProperty("matchActive") val matchActive: Boolean?,
    @JsonProperty("email") val email: String?,
    @JsonProperty("phone") val phone: String?,
    @JsonProperty("mobile") val mobile: String?,
    @JsonProperty("postCode") val postalCode: String?,
    @JsonProperty("adress1") val adress1: String?,
    @JsonProperty("countrycode") val countrycode: String?,
    @JsonProperty("city") val city: String?,
    @JsonProperty("company") val company: String?,
    @JsonProperty("position") val position: String?,
    @JsonProperty("infotext") val infotext: String?,
    @JsonProperty("areaOfResponsibility") val areaOfResponsibility: String?,
    @JsonProperty("logoUrl") val logoUrl: String?,
    @JsonProperty("categories") val categories: List<String>?,
    @JsonProperty("facebook") val facebook: String?,
    @JsonProperty("twitter") val twitter: String?,
    @JsonProperty("instagram") val instagram: String?,
    @JsonProperty("xing") val xing: String?,
    @JsonProperty("linkedIn") val linkedIn: String?,
    @JsonProperty("youTube") val youTube: String?,
    @JsonProperty("pinterest") val pinterest: String?,
    @JsonProperty("tiktok") val tiktok: String?,
    @JsonProperty("interests") val interests: List<String>?,
    @JsonProperty("languages") val languages: List<String>?,
    // Connection-related fields
    @JsonProperty("requestMessage") val requestMessage: String?,
    @JsonProperty("myConnectionStatus") val myConnectionStatus: MatchConnectionStatus?,
    @JsonProperty("myConnectionViewed") val myConnectionViewed: Boolean?,
    @JsonProperty("created") val myConnectionCreated: String?,
    @JsonProperty("connectedSotUsers") val connectedSotUsers: List<String>?,
    @JsonProperty("person") val person: String?,
    @JsonProperty("isChatMuted") val isChatMuted: Boolean?,
    // user answers
    @JsonProperty("answers") val answers: Map<String, List<UserAnswerJson>>?,
    @JsonProperty("organizations") val organizations: List<PersonOrganizationJson>?,
) {
    // Inside apply the receiver is the new MatchRecord, so the JSON's fields are reached through
    // this@MatchPersonJson, which avoids clashes with same-named record properties. Mobile, postal
    // code, address, city, country code, interests, categories, answers and organizations are not
    // carried into the record.
    fun toSeriesOfTopicUser(): MatchRecord =
        MatchRecord().apply {
            // The JSON id becomes the record's realmId.
            realmId = this@MatchPersonJson.id
            // Free-text fields are trimmed only when present, and null stays null.
            firstName = this@MatchPersonJson.firstName?.trim()
            lastName = this@MatchPersonJson.lastName?.trim()
            name = this@MatchPersonJson.displayName?.trim()
            company = this@MatchPersonJson.company?.trim()
            email = this@MatchPersonJson.email?.trim()
            phone = this@MatchPersonJson.phone?.trim()
            position = this@MatchPersonJson.position?.trim()
            infoText = this@MatchPersonJson.infotext?.trim()
            areaOfResponsibility = this@MatchPersonJson.areaOfResponsibility?.trim()
            logoUrl = this@MatchPersonJson.logoUrl
            // Only an explicit true counts as active. For example, a missing matchActive yields
            // isInactive = true.
            isInactive = this@MatchPersonJson.matchActive != true

            // Social media
            facebook = this@MatchPersonJson.facebook
            // Social links are copied untrimmed, while fromUserProfile trims them on the way out.
            twitter = this@MatchPersonJson.twitter
            instagram = this@MatchPersonJson.instagram
            xing = this@MatchPersonJson.xing
            // The JSON's linkedIn feeds the record's differently cased linkedin, and likewise
            // youTube feeds youtube.
            linkedin = this@MatchPersonJson.linkedIn
            youtube = this@MatchPersonJson.youTube
            pinterest = this@MatchPersonJson.pinterest
            tiktok = this@MatchPersonJson.tiktok

            // Connection status
            setConnectionStatus(this@MatchPersonJson.myConnectionStatus)

            // Parse and set connection date
            connectionCreated = myConnectionCreated?.let { it.parseIsoDate() }

            // The request message is kept as received, without trimming.
            requestMessage = this@MatchPersonJson.requestMessage
            // Only an explicit false leaves the connection marked as not yet viewed.
            this.myConnectionViewed = this@MatchPersonJson.myConnectionViewed ?: true // Default to true if not present
            // The lowercase search key is built from the ASCII segments of displayName.
            // Locale.ROOT keeps the lowercasing independent of the device language. For example,
            // segments ["Anna", "Berg"] become "anna;berg".
            lowerCaseSearchString =
                RealmUtils.extractAsciiSegments(this@MatchPersonJson.displayName)
                    .map { it.lowercase(Locale.ROOT) }.joinToString(";")

            // Add languages
            this@MatchPersonJson.languages?.let {
                // The languages are appended to the record's own list. A null list leaves that
                // list as MatchRecord initialises it.
                languages.addAll(it)
            }
        }

    // Starts from a copy of the existing profile, so fields not listed here keep their old values.
    // Interests are replaced, and null keeps the old ones. Languages and
    // organizations are replaced, and null becomes an empty list. A null matchActive becomes
    // false.
    fun toUserProfile(existingUserProfile: UserProfile): UserProfile =
        existingUserProfile.copy(
            id = id,
            matchActivated = matchActive ?: false,
            displayName = displayName,
            firstName = firstName,
            lastName = lastName,
            email = email,
            phone = phone,
            mobile = mobile,
            areaCode = postalCode,
            address = adress1,
            countryCode = countrycode,
            city = city,
            company = company,
            position = position,
            infotext = infotext,
            areaOfResponsibility = areaOfResponsibility,
            logoUrl = logoUrl,
            facebook = facebook,
            twitter = twitter,
            instagram = instagram,
            xing = xing,
            linkedin = linkedIn,
            youtube = youTube,
            pinterest = pinterest,
            tiktok = tiktok,
            interests = interests?.toSet() ?: existingUserProfile.interests,
            languages = languages ?: emptyList(),
            answers =
                answers?.takeIf { it.isNotEmpty() }?.flatMap {
                    // Each question id maps to a list of answers, and every entry in a list
                    // becomes its own UserAnswer that carries the key as userQuestionId. For
                    // example, {"q1": [a, b], "q2": [c]} yields three answers. A null or empty map
                    // keeps the existing profile's answers.
                    it.value.map { answer ->
                        UserAnswer(
                            userQuestionId = it.key,
                            userAnswerOptionId = answer.optionId,
                            value = answer.value,
                        )
                    }
                } ?: existingUserProfile.answers,
            personId = person,
            organizations = organizations?.map { it.toPersonOrganization() } ?: emptyList(),
        )

    // Holds the reverse mapping, which needs no JSON instance to start from.
    companion object {
        // Most text fields are trimmed, but email and countryCode are copied as they are. logoUrl,
        // categories, connection fields, person and isChatMuted are set to null, so they are
        // omitted when written. Organizations are passed to the PersonOrganizationJson constructor
        // by position, so the argument order must match that constructor. Answers are grouped by
        // userQuestionId, which reverses the flattening in toUserProfile. For example, q1/A, q1/B
        // and q2/C become {"q1": [A, B], "q2": [C]}. Interests are turned from a set into a list.
        fun fromUserProfile(userProfile: UserProfile): MatchPersonJson =
            MatchPersonJson(
                id = userProfile.requireId,
                displayName = userProfile.displayName?.trim(),
                firstName = userProfile.firstName?.trim(),
                lastName = userProfile.lastName?.trim(),
                matchActive = userProfile.matchActivated,
                city = userProfile.city?.trim(),
                phone = userProfile.phone?.trim(),
                mobile = userProfile.mobile?.trim(),
                email = userProfile.email,
                postalCode = userProfile.areaCode?.trim(),
                adress1 = userProfile.address?.trim(),
                countrycode = userProfile.countryCode,
                logoUrl = null,
                company = userProfile.company?.trim(),
                position = userProfile.position?.trim(),
                infotext = userProfile.infotext?.trim(),
                areaOfResponsibility = userProfile.areaOfResponsibility?.trim(),
                categories = null,
                requestMessage = null,
                myConnectionViewed = null,
                myConnectionStatus = null,
                myConnectionCreated = null,
                facebook = userProfile.facebook?.trim(),
                twitter = userProfile.twitter?.trim(),
                instagram = userProfile.instagram?.trim(),
                xing = userProfile.xing?.trim(),
                linkedIn = userProfile.linkedin?.trim(),
                youTube = userProfile.youtube?.trim(),
                pinterest = userProfile.pinterest?.trim(),
                tiktok = userProfile.tiktok?.trim(),
                interests = userProfile.interests.toList(),
                languages = userProfile.languages,
                connectedSotUsers = null,
                person = null,
                isChatMuted = null,
                organizations =
                    userProfile.organizations.map { organization ->
                        PersonOrganizationJson(
                            organization.id,
                            organization.visibleAsContact,
                            organization.showroomStandby,
                            organization.isMainContact,
                            organization.name,
                        )
                    },
                answers =
                    userProfile.answers.groupBy { it.userQuestionId }.mapValues { (_, value) ->
                        value.map { answer ->
                            UserAnswerJson(
                                optionId = answer.userAnswerOptionId,
                                value = answer.value,
                            )
                        }
                    },
            )
    }
}
