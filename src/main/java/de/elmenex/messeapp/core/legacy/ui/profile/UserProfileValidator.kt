/*
 * Checks a user profile for required fields left empty on each page and publishes per-field
 * validity into an edit page's LiveData state. ValidationController wraps that MutableLiveData.
 * prepareValidation records incomplete pages without touching the state. validatePage recomputes
 * only once invalid input is already being shown. forceValidate always recomputes and also
 * produces a scroll target for the first error. Every path goes through getIncompleteFieldsByPage,
 * which relies on collectUnmetQuestionIndices for user questions and on a realm query of MATCH
 * categories for interests.
 */
package de.elmenex.messeapp.core.legacy.ui.profile

import androidx.lifecycle.MutableLiveData
import app.res.AppHolder
import app.catalog.Category
import de.elmenex.messeapp.core.legacy.match.data.UserAnswer
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType
import app.profile.edit.EditUserProfileFieldUI
import app.profile.edit.EditUserProfilePageState
import app.profile.edit.EditUserProfileScrollToTrigger
import app.profile.edit.FormField
import app.profile.edit.FormField.*
import app.extensions.copyListFromRealm
import io.realm.kotlin.where
import app.legacy.usecase.RootInterestsQuery
import javax.inject.Inject

class UserProfileValidator @Inject internal constructor(
    private val getUserQuestions: RootInterestsQuery
) {

    inner class ValidationController(
        private val _state: MutableLiveData<EditUserProfilePageState>
    ) {
        /**
         * Holds each page with its incomplete required fields from the latest run. It starts
         * empty, so hasErrors is false and firstErrorPage is null before any run.
         */
        private var validatedPages: Map<UserProfilePageType, List<FormField>>? = emptyMap()
        /**
         * The map is built with toMap from a list, which keeps insertion order, so this is the
         * first page, in the order passed in, that had an error.
         */
        val firstErrorPage: UserProfilePageType?
            get() = validatedPages?.keys?.firstOrNull()

        fun hasErrors() = validatedPages?.isNotEmpty() ?: throw IllegalStateException("input not yet validated")

        fun validatePage(pageType: UserProfilePageType) {
            // This call does nothing until showInvalidInput is true, so edits made before the
            // first forced validation show no errors.
            validatePages(arrayOf(pageType), false)
        }

        fun prepareValidation(vararg pageTypes: UserProfilePageType) {
            // If no state is loaded, the previous result stays in place. Otherwise the errors are
            // stored but not shown, so hasErrors and firstErrorPage can be checked before anything
            // appears in the UI.
            val loadedState = _state.value ?: return
            validatedPages = loadedState.userProfile.getIncompleteFieldsByPage(
                pageTypes = pageTypes.toList()
            )
        }

        fun forceValidate(vararg pageTypes: UserProfilePageType) {
            validatePages(pageTypes, true)
        }

        private fun validatePages(pageTypes: Array<out UserProfilePageType>, forceValidation: Boolean) {
            val loadedState = _state.value ?: return
            if (!loadedState.showInvalidInput && !forceValidation) return

            validatedPages = loadedState.userProfile.getIncompleteFieldsByPage(
                pageTypes = pageTypes.toList()
            )

            // Fields from all failing pages are merged into one set for the contains checks below.
            val validatedFields = validatedPages?.values?.flatten()?.toSet()!!

            // Only the requested pages are rebuilt. Hidden fields are left out, so the UI indices
            // below count visible fields only.
            val fieldStatus = pageTypes.associateWith { pageType ->
                pageType.fields
                    .filter { !it.isHidden }
                    .map { field ->
                        if (field is FormField.UserQuestionsField) {
                            EditUserProfileFieldUI(
                                field = field,
                                isInvalid = validatedFields.contains(field),
                                invalidQuestionIndices = collectUnmetQuestionIndices(answers = loadedState.userProfile.answers)
                            )
                        } else {
                            EditUserProfileFieldUI(
                                field = field,
                                isInvalid = validatedFields.contains(field)
                            )
                        }
                    }
            }

            val firstErrorIndex = firstErrorPage
            // A scroll target exists only for a forced validation that found at least one failing
            // page.
            val scrollToTrigger = if (!forceValidation || firstErrorIndex == null) {
                null
            } else {
                // On an AttributesPage the target is a question index, not a field index. For
                // example, if questions 2 and 5 are unmet, the target is 2. Other pages use the
                // position of the first invalid visible field.
                val positionInParent = if (firstErrorIndex is UserProfilePageType.AttributesPage) {
                    fieldStatus[firstErrorIndex]?.firstOrNull()?.invalidQuestionIndices?.firstOrNull()
                } else {
                    fieldStatus[firstErrorIndex]?.indexOfFirst { it.isInvalid }
                }
                positionInParent?.let {
                    EditUserProfileScrollToTrigger(
                        pageType = firstErrorIndex,
                        targetIndex = it
                    )
                }
            }

            // Pages not passed in this call keep their earlier status. Only the requested pages
            // are replaced.
            val updatedFieldStatus = loadedState.fieldStatus.toMutableMap().apply { putAll(fieldStatus) }
            // Setting showInvalidInput here makes later validatePage calls take effect.
            _state.value = loadedState.copy(
                showInvalidInput = true,
                fieldStatus = updatedFieldStatus.toMap(),
                scrollToTrigger = scrollToTrigger
            )
        }
    }

    /**
     * this will return the indices of the questions that are being invalidated by the supplied answers
     */
    private fun collectUnmetQuestionIndices(answers: List<UserAnswer>): List<Int> {
        // Each question counts the answers whose userQuestionId matches its id. When answer
        // options exist, the minimum is capped at the number of options, so a minimum of 3 with 2
        // options needs only 2. A maximum of 0 means there is no upper limit. For example, with a
        // minimum of 1, a maximum of 2 and 3 answers given, the question's index is returned.
        return getUserQuestions.getInterestsSortedByOrder().withIndex().mapNotNull { (index, question) ->
            val givenAnswers = answers.filter { it.userQuestionId == question.id }.size
            val (minAnswers, maxAnswers) = question.answerOptions?.let { options ->
                question.minAnswers.coerceAtMost(options.size) to question.maxAnswers
            } ?: (question.minAnswers to question.maxAnswers)

            index.takeIf {
                givenAnswers < minAnswers || (maxAnswers != 0 && givenAnswers > maxAnswers)
            }
        }
    }

    /**
     * Returns a mapping of all supplied pages that have incomplete required fields
     */
    fun UserProfile.getIncompleteFieldsByPage(
        pageTypes: List<UserProfilePageType>
    ): Map<UserProfilePageType, List<FormField>> =
        pageTypes.mapNotNull { pageType ->
            pageType.fields.filter { it.isRequired }.mapNotNull { field ->
                when (field) {
                    // Each branch returns true when the field counts as missing. takeIf then keeps
                    // the field, and pages with no missing fields are dropped.
                    PlaceholderField -> logoUrl.isNullOrBlank()
                    is BackgroundPictureField -> false
                    NameField -> firstName.isNullOrBlank()
                    EmailField -> lastName.isNullOrBlank()
                    is JobTitleField -> position.isNullOrBlank()
                    is CompanyField -> company.isNullOrBlank()
                    is InfoTextField -> infotext.isNullOrBlank()
                    is PhoneField -> phone.isNullOrBlank()
                    is StreetField -> address.isNullOrBlank()
                    is AreaCodeField -> areaCode.isNullOrBlank()
                    is CityField -> city.isNullOrBlank()
                    is CountryField -> countryCode.isNullOrBlank()
                    is FacebookField -> facebook.isNullOrBlank()
                    is TwitterField -> twitter.isNullOrBlank()
                    is InstagramField -> instagram.isNullOrBlank()
                    is XingField -> xing.isNullOrBlank()
                    is LinkedInField -> linkedin.isNullOrBlank()
                    is YoutubeField -> youtube.isNullOrBlank()
                    is PinterestField -> pinterest.isNullOrBlank()
                    is TiktokField -> tiktok.isNullOrBlank()
                    is PreferredLanguagesField -> languages.isBelowLimit(field.flag)
                    is PersonaField -> persona.isNullOrBlank()
                    is InterestsField -> interests.isBelowMinimumCount(field.flag)
                    is UserQuestionsField -> collectUnmetQuestionIndices(answers).isNotEmpty()
                    is FavoritesField -> false
                    is DemoProductConsentField -> false
                }.takeIf { it }?.let { field }
            }.takeIf { it.isNotEmpty() }?.let { pageType to it }
        }.toMap()

    private fun <T> Collection<T>.isBelowLimit(flag: MultiSelectField.Requirement): Boolean {
        // Only a MinRequired flag sets a minimum. Any other requirement gives 0, so the check
        // never fails.
        val minCount = (flag as? MultiSelectField.MinRequired)?.minCount ?: 0
        return size < minCount.coerceAtMost(Int.MAX_VALUE)
    }

    private fun <T> Collection<T>.isBelowMinimumCount(flag: MultiSelectField.Requirement): Boolean {
        // Gets the keys of MATCH categories from the current activity's realm. Without a current
        // activity the list is empty.
        val interests = AppHolder.service.currentActivityHolder.currentActivity?.realm
            ?.where<Category>()
            ?.equalTo("categoryTypeName", "MATCH")
            ?.findAll()
            ?.copyListFromRealm()
            ?.map { it.key }
            .orEmpty()

        // This counts the selections that are not MATCH keys. For example, with selections {a, b,
        // c} and MATCH keys {a, b}, the count is 1. The minimum is capped at the number of MATCH
        // keys, so a minimum of 3 becomes 2 and 1 < 2 reports the field as incomplete. With no
        // MATCH keys the cap is 0, so the check never fails.
        val selectedActualInterests = intersect(interests.toSet()).size
        val totalSelection = size - selectedActualInterests
        val minCount = (flag as? MultiSelectField.MinRequired)?.minCount ?: 0
        return totalSelection < minCount.coerceAtMost(interests.size)
    }
}
