/*
 * Defines the closed set of events for profile editing: field edits, attribute answers, image
 * changes, page navigation, save and close requests, and clicks on exhibitors, interests and
 * personas. Because the interface is sealed, a `when` over it can cover every case without an else
 * branch.
 */
package app.profile.edit

import android.net.Uri
import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType

sealed interface ProfileEvent {
    /**
     * Every field defaults to null, so a caller can build an update that sets only some fields; a
     * null languages list is also distinct from an empty one.
     */
    data class BasicDataUpdated(
        val firstName: String? = null,
        val lastName: String? = null,
        val position: String? = null,
        val company: String? = null,
        val infoText: String? = null,
        val languages: List<String>? = null
    ) : ProfileEvent

    data class SocialsUpdated(
        val facebook: String? = null,
        val twitter: String? = null,
        val instagram: String? = null,
        val xing: String? = null,
        val linkedin: String? = null,
        val youtube: String? = null,
        val pinterest: String? = null,
        val tiktok: String? = null
    ) : ProfileEvent

    data class ContactDataUpdated(
        val phone: String? = null,
        val areaCode: String? = null,
        val address: String? = null,
        val countryCode: String? = null,
        val city: String? = null,
        val demoProductConsentChecked: Boolean? = null
    ) : ProfileEvent

    /**
     * Unlike the update events above, the question id, value and maxAnswerCount are required here,
     * and only userAnswerOptionId may be null.
     */
    data class CustomAttributeUpdated(
        val userQuestionId: String,
        val userAnswerOptionId: String?,
        val value: String,
        val maxAnswerCount: Int
    ) : ProfileEvent
    /**
     * Carries the same four fields as CustomAttributeUpdated, so `when` can tell the two apart
     * only by their type.
     */
    data class CustomAttributeClearText(
        val userQuestionId: String,
        val userAnswerOptionId: String?,
        val value: String,
        val maxAnswerCount: Int
    ) : ProfileEvent
    /**
     * Here value may also be null, and isCustom is the one field the two custom attribute events
     * lack.
     */
    data class AttributeClicked(
        val userQuestionId: String,
        val userAnswerOptionId: String?,
        val value: String?,
        val maxAnswerCount: Int,
        val isCustom: Boolean
    ) : ProfileEvent

    data class ProfileImageUpdated(val logoUri: Uri? = null, val backgroundUri: Uri? = null) : ProfileEvent
    /**
     * A non-null logo or background (Unit) marks that image as deleted.
     */
    data class ProfileImageDeleted(val logo: Unit? = null, val background: Unit? = null) : ProfileEvent
    /**
     * forceClose defaults to false, so ClosePageRequested() with no arguments is a plain close
     * request.
     */
    data class ClosePageRequested(val forceClose: Boolean = false) : ProfileEvent
    /**
     * Events with no data are objects, so one shared instance serves every emission and compares
     * equal to itself.
     */
    object SaveRequested : ProfileEvent
    data class SelectPage(val position: Int) : ProfileEvent
    data class ConsumeScrollTrigger(val pageType: UserProfilePageType) : ProfileEvent

    data class ExhibitorClicked(val exhibitorId: String) : ProfileEvent
    object ShowMoreRequested : ProfileEvent

    object ScrollTopRequested : ProfileEvent

    data class InterestClicked(val interestId: String) : ProfileEvent
    data class PersonaClicked(val personaId: String) : ProfileEvent
}
