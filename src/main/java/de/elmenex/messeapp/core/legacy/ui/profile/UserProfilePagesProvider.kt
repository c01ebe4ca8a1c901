/*
 * Decides which edit-profile pages a user sees and wraps their fields into LiveData state for
 * editing and validation. buildPageTypes reads the saved settings and chooses a page set by
 * accessLevel. It then drops pages with no visible field and can narrow the result to the
 * attributes and interests pages. createPageStates turns each page's visible fields into UI
 * entries keyed by page, and isValid chains both steps into the validator. accessLevel is computed
 * once per instance, so a later login or logout does not change the pages this provider builds.
 */
package de.elmenex.messeapp.core.legacy.ui.profile

import androidx.lifecycle.MutableLiveData
import app.backend.BackendHelper
import app.content3.ContentEntityRealm
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfilePageItem.DisplayMode
import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType
import app.profile.edit.ConsentLevel
import app.profile.edit.EditUserProfileFieldUI
import app.profile.edit.EditUserProfilePageState
import app.profile.edit.EditUserProfileSettingsAccessor
import app.profile.edit.FormField
import app.profile.edit.ProfileVisibility
import app.personas.PersonaListParser
import javax.inject.Inject

class UserProfilePagesProvider @Inject constructor(
    private val getEditUserProfileConfig: EditUserProfileSettingsAccessor,
    private val personasParser: PersonaListParser,
    private val inputValidator : UserProfileValidator
) {
    /**
     * Evaluated on first read and then fixed for the lifetime of this provider.
     */
    val accessLevel : ConsentLevel by lazy {
        computeAccessLevel()
    }

    /**
     * Only phone fields get a visibility. It is WORLD when the linked person's downloaded flag is
     * true, and CONTACTS when that flag is false or linkedPerson is null. Every other field gets
     * null.
     */
    private fun FormField.visibilityFor(linkedPerson: ContentEntityRealm?): ProfileVisibility? {
        return when (this) {
            is FormField.PhoneField -> when {
                linkedPerson?.downloaded == true -> ProfileVisibility.WORLD
                else -> ProfileVisibility.CONTACTS
            }

            else -> null
        }
    }

    private fun computeAccessLevel() : ConsentLevel {
        //Local User Profile
        return when {
            // A logged-in user gets the FULL page set; anyone else gets ANONYMOUS.
            BackendHelper.isLoggedIn() -> ConsentLevel.FULL
            else -> ConsentLevel.ANONYMOUS
        }

    }

    /**
     * Check if user profile is valid.
     */
    fun isValid(userProfile: UserProfile) : Boolean {
        //Double check if all visible fields are valid
        val pages     = buildPageTypes(userProfile = userProfile)
        // isValid uses buildPageTypes' defaults, STREET and not narrowed. Fields are therefore
        // checked across every visible page, including favorites.
        val states    = createPageStates(userProfile, pages)
        val validator = inputValidator.ValidationController(states)
        // The validator is prepared with every built page before hasErrors is asked, and a profile
        // counts as valid only when no error is reported.
        validator.prepareValidation(*pages.toTypedArray())
        return !validator.hasErrors()
    }

    fun buildPageTypes(
        displayMode: DisplayMode = DisplayMode.STREET,
        showOnlyInterestsAndUserQuestions : Boolean = false,
        userProfile: UserProfile
    ) : List<UserProfilePageType> {
        val pages : MutableList<UserProfilePageType>  = mutableListOf()

        val state = getEditUserProfileConfig.getSavedState()

        // True when the profile's interests list is empty.
        val hasInterest = userProfile.interests.isEmpty() //No individual interests
        // All three must hold. For example, with no interests, a persona file present and persona
        // null, this is true; setting any persona makes it false.
        val hasPartialPageAccess = when {
                                      hasInterest &&
                                      personasParser.hasPersonaFile() &&
                                      userProfile.persona == null -> {
            true
        }
        else -> {
            false
        }
        }

        // The persona page additionally requires STREET mode, so TABS mode never shows it.
        val activePersonaProfilePage = hasPartialPageAccess &&
                                       displayMode == DisplayMode.STREET

        // Favorites appear only in STREET mode.
        val hasFavoritesPages = displayMode == DisplayMode.STREET

        when(accessLevel) {
            // Only logged-in users get the basic info, contact and socials pages, ahead of the
            // pages both levels share.
            ConsentLevel.FULL -> {
                pages += UserProfilePageType.BasicInfoPage(
                    state.profilePicture,
                    state.backgroundPicture,
                    state.firstName,
                    state.lastName,
                    state.jobTitle,
                    state.company,
                    state.preferredLanguages,
                    state.infoText
                )
                pages += UserProfilePageType.ContactPage(
                    state.demoProductConsent,
                    state.phone,
                    state.street,
                    state.areaCode,
                    state.city,
                    state.country
                )
                pages += UserProfilePageType.AttributesPage(
                    state.userQuestions
                )
                pages += UserProfilePageType.SocialsPage(
                    state.facebook,
                    state.twitter,
                    state.instagram,
                    state.xing,
                    state.linkedIn,
                    state.youtube,
                    state.pinterest,
                    state.tiktok
                )

                if (activePersonaProfilePage) {
                    pages += UserProfilePageType.PersonasPage(
                        state.persona
                    )
                }

                pages += UserProfilePageType.InterestsPage(
                    state.interests
                )

                if(hasFavoritesPages) {
                    pages += UserProfilePageType.FavoritesPage(
                        state.favorites
                    )
                }
            }

            // Anonymous users get only the shared pages, in the same relative order as the FULL
            // branch.
            ConsentLevel.ANONYMOUS -> {
                pages +=  UserProfilePageType.AttributesPage(
                    state.userQuestions
                )

                if (activePersonaProfilePage) {
                    pages +=  UserProfilePageType.PersonasPage(
                        state.persona
                    )
                }

                pages += UserProfilePageType.InterestsPage(
                    state.interests
                )

                if(hasFavoritesPages) {
                    pages += UserProfilePageType.FavoritesPage(
                        state.favorites
                    )
                }
            }
        }

        return pages
            //Remove pages without fields
            .filter { it.fields.any { it.isHidden.not() } }
            //Keep only attributes and interests pages if requested
            .filterNot {
                // When the flag is true, only AttributesPage and InterestsPage survive. For
                // example, FULL in STREET mode then yields at most those two pages.
                showOnlyInterestsAndUserQuestions && !(it is UserProfilePageType.AttributesPage ||
                                                       it is UserProfilePageType.InterestsPage)
            }
    }

    fun createPageStates(
        userProfile : UserProfile,
        pageTypes : List<UserProfilePageType>
    ) : MutableLiveData<EditUserProfilePageState> {

        // associateWith keeps pageTypes' order in the resulting map. Hidden fields are filtered
        // again here, so no hidden field ever gets a UI entry.
        val fields =  pageTypes.associateWith { page->
            page.fields.filterNot { it.isHidden }.map {
                val visibility = it.visibilityFor(userProfile.linkedPerson)
                EditUserProfileFieldUI(
                    field = it,
                    visibility = visibility
                )
            }
        }

        val state = EditUserProfilePageState(
            fieldStatus = fields,
            userProfile = userProfile
        )

        // Each call returns a new LiveData that holds this snapshot; callers do not share state
        // between calls.
        return MutableLiveData(state)
    }
}
