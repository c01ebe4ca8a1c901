/*
 * Holds a match user profile that Jackson builds from JSON. Scalar fields stay nullable, and
 * collection fields turn an explicit JSON null into an empty collection. urlifySocials returns a
 * copy with the social handles turned into absolute links. linkedPerson looks up a person record
 * in a local Realm store by personId. The companion holds one fixed set of length limits.
 */
package de.elmenex.messeapp.core.legacy.match.data

import android.webkit.URLUtil
import app.annotations.PropertyMarker
import app.content3.ContentEntityRealm
import app.content3.PersonStore
import app.extensions.copyFromRealm2
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSetter
import com.fasterxml.jackson.annotation.Nulls

/**
 * The JSON key "postalCode" maps to the property areaCode. Only the four address fields are var,
 * so they can be changed in place; every other change goes through copy.
 */
data class UserProfile @JsonCreator constructor(
    @JsonProperty("id") val id: String? = null,
    @JsonProperty("matchActivated") val matchActivated: Boolean = false,
    @JsonProperty("dataPrivacyDocs") val dataPrivacyDocs: List<MatchDataPrivacyDoc>? = null,
    @JsonProperty("displayName") val displayName: String? = null,
    @JsonProperty("firstName") val firstName: String? = null,
    @JsonProperty("lastName") val lastName: String? = null,
    @JsonProperty("email") val email: String? = null,
    @JsonProperty("phone") val phone: String? = null,
    @JsonProperty("mobile") val mobile: String? = null,
    @JsonProperty("postalCode") var areaCode: String? = null,
    @JsonProperty("address") var address: String? = null,
    @JsonProperty("countryCode") var countryCode: String? = null,
    @JsonProperty("city") var city: String? = null,
    @JsonProperty("company") val company: String? = null,
    @property:PropertyMarker @JsonProperty("department") val department: String? = null,
    @JsonProperty("position") val position: String? = null,
    @JsonProperty("infotext") val infotext: String? = null,
    @JsonProperty("areaOfResponsibility") val areaOfResponsibility: String? = null,
    @JsonProperty("logoUrl") val logoUrl: String? = null,
    @JsonProperty("facebook") val facebook: String? = null,
    @JsonProperty("twitter") val twitter: String? = null,
    @JsonProperty("instagram") val instagram: String? = null,
    @JsonProperty("xing") val xing: String? = null,
    @JsonProperty("linkedin") val linkedin: String? = null,
    @JsonProperty("youtube") val youtube: String? = null,
    @JsonProperty("pinterest") val pinterest: String? = null,
    @JsonProperty("tiktok") val tiktok: String? = null,
    @JsonProperty("interests") @JsonSetter(nulls = Nulls.AS_EMPTY) val interests: Set<String> = setOf(),
    @JsonProperty("languages") @JsonSetter(nulls = Nulls.AS_EMPTY) val languages: List<String> = listOf(),
    @JsonProperty("customData") val customData: String? = null,
    @JsonProperty("persona") val persona: String? = null,
    @JsonProperty("answers") @JsonSetter(nulls = Nulls.AS_EMPTY) val answers: List<UserAnswer> = listOf(),
    @JsonProperty("personId") val personId: String? = null,
    @JsonProperty("organizations") @JsonSetter(nulls = Nulls.AS_EMPTY) val organizations: List<PersonOrganization> = listOf()
) {

    private fun String.toAbsoluteUrl(baseUrl: String): String {
        return if (!URLUtil.isValidUrl(this) && !this.isBlank()) "$baseUrl$this" else this
    }

    /**
     * Liefert die verkn√ºpfte ContentEntityRealm-Person, falls personId gesetzt ist
     */
    @get:JsonIgnore
    val linkedPerson: ContentEntityRealm?
        get() {
            // Returns null before opening any store when personId is missing.
            val pid = personId ?: return null
            // `use` closes the store after the lookup, including on exceptions. findFirst means
            // only the first record whose realmId matches is returned.
            PersonStore.create().build().use { store ->
                return store.realm.where(ContentEntityRealm::class.java).equalTo("realmId", pid).findFirst()?.copyFromRealm2(1)
            }
        }

    // Throws NullPointerException when email is null, so call it only where an email is known to
    // be set. JsonIgnore keeps it out of serialization.
    @get:JsonIgnore
    val requireEmail: String
        get() = email!!

    @get:JsonIgnore
    val requireId: String
        get() = id!!

    // Int limits for the profile fields. The only instance shown is the one in the companion.
    data class Limits(
        val name: Int,
        val phone: Int,
        val areaCode: Int,
        val address: Int,
        val city: Int,
        val company: Int,
        val position: Int,
        val areaOfResponsibility: Int,
        val infotext: Int,
        val languages: Int,
        val socials: Int,
        val customAnswer: Int
    )

    // Each handle is made absolute and then kept only if the result contains the platform's name;
    // otherwise it becomes "". A null handle also becomes "", so the returned copy never has null
    // socials.
    fun urlifySocials(): UserProfile {
        val facebook = facebook?.toAbsoluteUrl(baseUrl = "https://www.facebook.com/")?.takeIf { it.contains("facebook") }
            ?: ""
        val twitter = twitter?.toAbsoluteUrl(baseUrl = "https://www.twitter.com/")?.takeIf { it.contains("twitter") }
            ?: twitter?.toAbsoluteUrl(baseUrl = "https://www.x.com/")?.takeIf { it.contains("x.com") }
            ?: ""
        val instagram = instagram?.toAbsoluteUrl(baseUrl = "https://www.instagram.com/")?.takeIf { it.contains("instagram") }
            ?: ""
        val xing = xing?.toAbsoluteUrl(baseUrl = "https://www.xing.com/profile/")?.takeIf { it.contains("xing") }
            ?: ""
        val linkedin = linkedin?.toAbsoluteUrl(baseUrl = "https://www.linkedin.com/in/")?.takeIf { it.contains("linkedin") }
            ?: ""
        val youtube = youtube?.toAbsoluteUrl(baseUrl = "https://www.youtube.com/@")?.takeIf { it.contains("youtube") }
            ?: ""
        val pinterest = pinterest?.toAbsoluteUrl(baseUrl = "https://www.pinterest.com/")?.takeIf { it.contains("pinterest") }
            ?: ""
        val tiktok = tiktok?.toAbsoluteUrl(baseUrl = "https://www.tiktok.com/@")?.takeIf { it.contains("tiktok") }
            ?: ""
        return copy(
            facebook = facebook,
            twitter = twitter,
            instagram = instagram,
            xing = xing,
            linkedin = linkedin,
            youtube = youtube,
            pinterest = pinterest,
            tiktok = tiktok
        )
    }

    companion object {
        /**
         * Arguments follow the Limits field order: name 100, phone 40, areaCode 50, address 128,
         * city 45, and so on, up to socials 1024 and customAnswer 200.
         */
        val limits = Limits(100, 40, 50, 128, 45, 100, 100, 100, 1000, 15, 1024, 200)
    }
}
