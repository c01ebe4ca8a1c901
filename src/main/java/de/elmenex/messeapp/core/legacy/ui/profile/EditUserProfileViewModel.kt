/*
 * Backs a multi-page profile editor: the view sends each ProfileEvent to handle, which routes it
 * to a private reducer. Each reducer copies the LiveData page state with the change and
 * revalidates the current page. Navigation and close requests go back to the view as
 * EditUserProfileAction values over a buffered channel. The page position lives in pageIndex, and
 * moving forward first runs forced validation of the current page. Saving validates every page,
 * writes favorites, and then either stores the profile locally or, for the FULL level, saves the
 * demo product consent before the remote profile. Until fetchDemoProductConsent succeeds, the
 * consent baseline stays null.
 */
package de.elmenex.messeapp.core.legacy.ui.profile

import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.res.AppSettings
import app.res.StringIds
import app.result.ConsentDocument
import app.result.ConsentDocumentProvider
import app.result.ConsentRecord
import app.result.ConsentService
import app.result.DataResult
import app.result.errorOn
import app.result.getOrNull
import app.result.isError
import app.result.isSuccess
import app.runtime.ActivityTracker
import de.elmenex.messeapp.core.legacy.match.data.UserAnswer
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType
import app.device.AppDeviceScheduler
import app.event3.FlagHolder
import favorites2.FavoriteManager
import profile.interactor.ResizeProfileImageInteractor
import profile.interactor.UpdateUserProfileInteractor
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import app.personas.PersonaListParser
import app.profile.edit.ConsentLevel
import app.profile.edit.EditUserProfileAction
import app.profile.edit.EditUserProfilePageState
import app.profile.edit.EditUserProfilePageUIState
import app.profile.edit.EditUserProfilePersona
import app.profile.edit.ProfileEvent
import app.backend.UserProfileRepository
import app.viewmodel2.BaseViewModel

/**
 * showOnlyInterestsAndUserQuestions, displayMode and initialTab decide which pages are built and
 * which opens first. The other parameters supply the stored profile, favorites, validation and
 * persistence.
 */
class EditUserProfileViewModel(
    personasParser: PersonaListParser,
    private val settings: AppSettings,
    private val updateUserProfileInteractor: UpdateUserProfileInteractor,
    private val userConsentDocumentService: ConsentDocumentProvider,
    private val userConsentService: ConsentService,
    private val resizeProfileImageInteractor: ResizeProfileImageInteractor,
    private val updateNotificationSegments: AppDeviceScheduler,
    private val inputValidator: UserProfileValidator,
    private val userProfileHelper: UserProfileRepository,
    private val favoriteManager: FavoriteManager,
    private val contextProvider: ActivityTracker,
    private val userProfilePageTypesHelper: UserProfilePagesProvider,
    private val showOnlyInterestsAndUserQuestions: Boolean,
    private val displayMode: EditUserProfilePageItem.DisplayMode,
    private val initialTab: UserProfilePageType.Tab?,
) : BaseViewModel<ProfileEvent>() {

    /**
     * Takes only the three per-screen arguments, so an implementation has to supply every other
     * constructor dependency itself.
     */
    interface ViewModelFactory {
        fun create(
            showOnlyInterestsAndUserQuestions: Boolean,
            displayMode: EditUserProfilePageItem.DisplayMode,
            initialTab: UserProfilePageType.Tab?,
        ): EditUserProfileViewModel
    }

    /**
     * The persona whose interests nextPage last copied into the profile. When it differs from
     * selectedPersona on reaching the interests page, the interests are replaced.
     */
    private var lastAppliedPersona: String? = null
    /**
     * Set by selectPersona. It is null when the user deselects the persona.
     */
    private var selectedPersona: String? = null

    /**
     * Set only by a successful fetchDemoProductConsent. saveRemoteProfile takes the document id
     * from it, and without it no consent is saved.
     */
    private var demoProductClause: ConsentDocument? = null
    /**
     * Baseline for isDemoProductConsentChanged. While it is null, a state value of null counts as
     * unchanged.
     */
    private var demoProductConsent: ConsentRecord? = null

    /**
     * Snapshot taken once at construction. It is the baseline isUserProfileChanged compares
     * against, and the old value passed to the remote update. With no stored profile, a default
     * UserProfile is used.
     */
    private val userProfile = userProfileHelper.getProfile() ?: UserProfile()
    /**
     * Stored favorites at construction. saveProfile diffs this set against selectedFavoriteIds to
     * find additions and removals.
     */
    private val favoriteIds = favoriteManager.getExhibitorIds()
    /**
     * Mutable copy toggled by toggleFavorite. It only reaches storage through saveProfile.
     */
    private val selectedFavoriteIds = favoriteIds.toMutableSet()
    private val profileType: ConsentLevel by lazy { userProfilePageTypesHelper.accessLevel }
    /**
     * Although lazy, this is forced during construction, because the state initializer below
     * passes pages to createPageStates.
     */
    val pages: List<UserProfilePageType> by lazy {
        userProfilePageTypesHelper.buildPageTypes(
            displayMode,
            showOnlyInterestsAndUserQuestions,
            userProfile,
        )
    }
    /**
     * The single source of truth for the form. Every reducer reads its value, returns early when
     * it is null, and writes back a copy.
     */
    private val state = userProfilePageTypesHelper.createPageStates(userProfile, pages)
    private val answers = MutableLiveData<List<UserAnswer>>(listOf())
    /**
     * Start index is the first page whose tab equals initialTab. For example, pages with tabs A,
     * B, C and initialTab C give 2, while an unmatched or null initialTab gives 0.
     */
    private val pageIndex = EditUserProfilePageUIState(initialTab?.let { tab ->
        pages.indexOfFirst { it.tab == tab }.takeIf { it >= 0 } ?: 0
    } ?: 0)
    /**
     * With a buffered channel, send suspends only when the buffer is full. receiveAsFlow hands
     * each action to a single collector.
     */
    private val events: Channel<EditUserProfileAction> = Channel(capacity = Channel.BUFFERED)
    val pageDisplayMode: EditUserProfilePageItem.DisplayMode get() = displayMode
    val uiState: LiveData<EditUserProfilePageState> get() = state
    /**
     * Loaded once at construction. nextPage looks up the selected persona here by title.
     */
    val personasState: LiveData<List<EditUserProfilePersona>> = MutableLiveData(personasParser.loadPersonas())
    /**
     * Returns the live set itself, so readers see later toggles.
     */
    val selectedFavorites: Set<String> get() = selectedFavoriteIds
    val answersState: LiveData<List<UserAnswer>> get() = answers
    val eventsFlow: Flow<EditUserProfileAction> = events.receiveAsFlow()

    init {
        // Starting on a later page, the view is told to jump there without smooth scrolling.
        if (pageIndex.currentPagePosition != 0) {
            sendSelectPageViewEffect(false)
        }
    }

    /**
     * Advances one page if the current page validates, and wraps from the last page to the first.
     * On entering the interests page with a changed persona, the persona's interests replace the
     * user's current interests.
     */
    private fun nextPage() {
        val validator = inputValidator.ValidationController(state)

        validator.forceValidate(pages[pageIndex.currentPagePosition])

        // Forced validation marks the errors in state, and returning here keeps the position so
        // they stay visible.
        if (validator.hasErrors()) return
        // With 4 pages, position 3 goes to 0 and position 1 goes to 2.
        pageIndex.currentPagePosition = if (pageIndex.currentPagePosition >= pages.lastIndex) 0 else pageIndex.currentPagePosition + 1

        if (pages[pageIndex.currentPagePosition] is UserProfilePageType.InterestsPage) {
            // Only a persona change since the last application triggers replacement, so revisiting
            // the page keeps manual interest edits.
            if (selectedPersona != lastAppliedPersona) {
                val currentPageState = state.value ?: return

                // A deselected persona, or a title with no match in personasState, yields an empty
                // interest set.
                val personaInterests = if (selectedPersona != null) {
                    personasState.value?.firstOrNull { it.title == selectedPersona }?.interestIds ?: emptySet()
                } else {
                    emptySet()
                }

                state.value = currentPageState.copy(
                    userProfile = currentPageState.userProfile.copy(
                        interests = personaInterests,
                        persona = selectedPersona,
                    ),
                )
                // Recorded so the same persona is not applied again on the next visit.
                lastAppliedPersona = selectedPersona
            }
        }

        sendSelectPageViewEffect(true)
    }

    private fun previousPage() {
        // Clears the invalid-input flag so errors of the page being left are hidden.
        state.value = state.value?.copy(showInvalidInput = false)

        // On the first page the position stays 0. With the intro shown, going back also asks to
        // close, which returns BackAction or FinishAction (the exit confirmation).
        pageIndex.currentPagePosition = if (pageIndex.currentPagePosition <= 0) {
            if (settings.isShowIntro) {
                // This launches its own coroutine, and the position and select effect below still
                // follow.
                handleConsent(ProfileEvent.ClosePageRequested())
            }
            0
        } else {
            pageIndex.currentPagePosition - 1
        }

        sendSelectPageViewEffect(true)
    }

    /**
     * Runs in a coroutine and returns its Job, which handle discards. Validation, favorites, the
     * unchanged check and the save happen in that order.
     */
    private fun saveProfile(): Job {
        return viewModelScope.launch {
            val currentState = state.value ?: return@launch

            val validator = inputValidator.ValidationController(state)
            // Spreads every page into the call, so the whole profile is validated at once, not
            // only the current page.
            validator.forceValidate(*pages.toTypedArray())
            if (validator.hasErrors()) {
                // jump to the first page with invalid input
                val errorPosition = pages.indexOf(validator.firstErrorPage)
                // indexOf gives -1 when firstErrorPage is not among pages, and then no jump is
                // sent.
                if (errorPosition >= 0 && errorPosition <= pages.lastIndex) {
                    events.send(EditUserProfileAction.SelectPage(errorPosition))
                }
                return@launch
            }

            // persist selected favorites.
            if (selectedFavoriteIds != favoriteIds) {
                // Set inequality compares contents. Every selected id, including ones already
                // stored, is marked not deleted. Favorites are written before the unchanged check,
                // so a favorites-only edit is persisted while the screen just goes back.
                favoriteManager.markExhibitorsDeleted(selectedFavoriteIds, false)
            }

            // persist deleted favorites, if any
            val deletedFavorites = favoriteIds.filterNot { selectedFavoriteIds.contains(it) }.toSet()
            if (deletedFavorites.isNotEmpty()) {
                favoriteManager.markExhibitorsDeleted(deletedFavorites, true)
            }

            // With neither profile nor consent changed, the screen closes without saving the
            // profile.
            if (isInputUnchanged(currentState)) {
                events.send(EditUserProfileAction.BackAction)
                return@launch
            }

            // ANONYMOUS stores the profile locally and schedules notification segments. FULL saves
            // the consent and the profile remotely.
            when (profileType) {
                ConsentLevel.ANONYMOUS -> onProfileSaved(currentState)
                ConsentLevel.FULL -> saveRemoteProfile(currentState)
            }
        }
    }

    private fun goToPage(event: ProfileEvent.SelectPage) {
        // Clamps the requested position. With 4 pages, 9 becomes 3 and -1 becomes 0.
        pageIndex.currentPagePosition = event.position.coerceIn(0, pages.lastIndex)
        sendSelectPageViewEffect(smoothScroll = true)
    }

    private fun sendSelectPageViewEffect(smoothScroll: Boolean) {
        // Launched because send suspends. smoothScroll is false only for the jump made in init.
        viewModelScope.launch {
            events.send(EditUserProfileAction.SelectPage(pageIndex.currentPagePosition, smoothScroll))
        }
    }

    /**
     * Removes the interest if the profile has it, otherwise adds it. The copy in current is used
     * only when adding.
     */
    private fun toggleInterest(event: ProfileEvent.InterestClicked) {
        val currentState = state.value ?: return
        val current = currentState.userProfile.interests.toMutableSet()

        if (currentState.userProfile.interests.contains(event.interestId)) {
            val newInterests = currentState.userProfile.interests.filterNot { it == event.interestId }.toSet()

            state.value = currentState.copy(
                userProfile = currentState.userProfile.copy(interests = newInterests),
            )
        } else {
            current += event.interestId

            state.value = currentState.copy(
                userProfile = currentState.userProfile.copy(interests = current),
            )
        }
        revalidateCurrentPage()
    }

    private fun selectPersona(event: ProfileEvent.PersonaClicked) {
        val currentState = state.value ?: return

        // if user clicks the already-selected persona we remove any existing persona (deselect it).
        // otherwise, we mark the clicked persona selected
        selectedPersona = if (currentState.userProfile.persona == event.personaId) null else event.personaId
        // selectedPersona is also kept outside the state so nextPage can compare it with
        // lastAppliedPersona.
        state.value = currentState.copy(userProfile = currentState.userProfile.copy(persona = selectedPersona))

        revalidateCurrentPage()
    }

    private fun showToast() {
        // Shown when a question already holds its maximum number of answers.
        Toast.makeText(contextProvider.context, StringIds.maxAnswersReached, Toast.LENGTH_SHORT).show()
    }

    /**
     * Saves the demo product consent first, and only on success or when there is nothing to save
     * does it update the profile. The result of urlifySocials is what is sent remotely, while the
     * form state keeps the entered values.
     */
    private suspend fun saveRemoteProfile(stateVal: EditUserProfilePageState) {
        // url-ify all socials fields, if any
        val safeProfile = stateVal.userProfile.urlifySocials()

        suspend fun updateProfile() {
            if (isUserProfileChanged(stateVal)) {
                // Each emission's message is appended as a dialog. Collection runs in
                // viewModelScope, so this function returns before the update finishes.
                updateUserProfileInteractor.execute(userProfile, safeProfile).onEach {
                    stateVal.appendDataStateDialog(it.message)
                    // Non-null data marks success. A FlagHolder(true) is posted on the EventBus
                    // default instance and the screen goes back.
                    if (it.data != null) {
                        EventBus.getDefault().post(FlagHolder(true))
                        events.send(EditUserProfileAction.BackAction)
                    } else {
                        // Until data arrives, the loading flag mirrors the emission.
                        state.value = stateVal.copy(isLoading = it.isLoading)
                    }
                }.launchIn(viewModelScope)
            } else {
                // Reached when only the consent changed. The consent is already saved, so loading
                // stops and the screen goes back.
                state.value = stateVal.copy(isLoading = false)
                events.send(EditUserProfileAction.BackAction)
            }
        }

        suspend fun updateDemoProductConsent() {
            if (isDemoProductConsentChanged(stateVal)) {

                // Loading shows while the consent call runs.
                state.value = stateVal.copy(isLoading = true)

                // Each let returns null when its value is missing, so result is null without a
                // clause, consent value or user id.
                val result = demoProductClause?.let { clause ->
                    stateVal.demoProductConsentAccepted?.let {
                        safeProfile.id?.let { id ->
                            userConsentService.saveConsent(clause.id, id, it)
                        }
                    }
                }

                // without clause, consent value or user id nothing is saved and the profile update goes on
                if (result == null || result.isSuccess()) {
                    updateProfile()
                } else {
                    // On a failed consent save, a generic dialog is shown, loading stops and the
                    // profile is not sent.
                    stateVal.appendGenericDialog()
                    state.value = stateVal.copy(isLoading = false)
                }
            } else {
                updateProfile()
            }
        }

        updateDemoProductConsent()
    }

    /**
     * A null state counts as changed, because null never equals the non-null snapshot.
     */
    private fun isUserProfileChanged(state: EditUserProfilePageState?): Boolean { return state?.userProfile != userProfile }
    /**
     * Compares against the fetched record. With nothing fetched and no choice made, both sides are
     * null and this gives false.
     */
    private fun isDemoProductConsentChanged(state: EditUserProfilePageState?): Boolean { return state?.demoProductConsentAccepted != demoProductConsent?.isAccepted() }
    /**
     * The screen closes without saving only when both the profile and the consent are unchanged.
     */
    private fun isInputUnchanged(state: EditUserProfilePageState?) = !isUserProfileChanged(state) && !isDemoProductConsentChanged(state)

    private fun handleConsent(event: ProfileEvent.ClosePageRequested): Job {
        return viewModelScope.launch {
            // forceClose skips the change check.
            if (event.forceClose || isInputUnchanged(state.value)) {
                events.send(EditUserProfileAction.BackAction)
            } else {
                events.send(EditUserProfileAction.FinishAction)
            }
        }
    }

    private suspend fun onProfileSaved(stateVal: EditUserProfilePageState) {
        // Stores the profile before scheduling the notification segment update and leaving the
        // screen.
        userProfileHelper.saveProfile(stateVal.userProfile)
        updateNotificationSegments.schedule()
        events.send(EditUserProfileAction.BackAction)
    }

    /**
     * Each text field is taken only when it fits its limit. A null or too-long value keeps the
     * previous text: if the phone limit were 20, a 25-character entry would leave the old phone
     * unchanged.
     */
    private fun updateContactInfo(event: ProfileEvent.ContactDataUpdated) {
        val currentState = state.value ?: return
        // The country code has no length check.
        val newState = currentState.userProfile.copy(
            phone = withinLimit(event.phone, limit = UserProfile.limits.phone) ?: currentState.userProfile.phone,
            areaCode = withinLimit(event.areaCode, limit = UserProfile.limits.areaCode) ?: currentState.userProfile.areaCode,
            address = withinLimit(event.address, limit = UserProfile.limits.address) ?: currentState.userProfile.address,
            countryCode = (event.countryCode ?: currentState.userProfile.countryCode)
                ?.ifBlank {
                    // a blank or missing country code is stored as an empty string
                    ""
                } ?: "",
            city = withinLimit(event.city, limit = UserProfile.limits.city) ?: currentState.userProfile.city,
        )

        state.value = currentState.copy(
            userProfile = newState,
            demoProductConsentAccepted = event.demoProductConsentChecked ?: currentState.demoProductConsentAccepted,
        )
        revalidateCurrentPage()
    }

    private fun updateBasicInfo(event: ProfileEvent.BasicDataUpdated) {
        val currentState = state.value ?: return
        // Same rule as contact data. languages is checked by entry count, not text length.
        val newState = currentState.userProfile.copy(
            firstName = withinLimit(event.firstName, limit = UserProfile.limits.name) ?: currentState.userProfile.firstName,
            lastName = withinLimit(event.lastName, limit = UserProfile.limits.name) ?: currentState.userProfile.lastName,
            position = withinLimit(event.position, limit = UserProfile.limits.position) ?: currentState.userProfile.position,
            company = withinLimit(event.company, limit = UserProfile.limits.company) ?: currentState.userProfile.company,
            infotext = withinLimit(event.infoText, limit = UserProfile.limits.infotext) ?: currentState.userProfile.infotext,
            languages = listWithinLimit(event.languages, limit = UserProfile.limits.languages) ?: currentState.userProfile.languages,
        )

        state.value = currentState.copy(userProfile = newState)
        revalidateCurrentPage()
    }

    private fun updateSocialLinks(event: ProfileEvent.SocialsUpdated) {
        val currentState = state.value ?: return
        // Values are trimmed before the length check, so surrounding whitespace does not count
        // toward the limit.
        val newState = currentState.userProfile.copy(
            facebook = withinLimit(event.facebook?.trim(), limit = UserProfile.limits.socials) ?: currentState.userProfile.facebook,
            twitter = withinLimit(event.twitter?.trim(), limit = UserProfile.limits.socials) ?: currentState.userProfile.twitter,
            instagram = withinLimit(event.instagram?.trim(), limit = UserProfile.limits.socials) ?: currentState.userProfile.instagram,
            xing = withinLimit(event.xing?.trim(), limit = UserProfile.limits.socials) ?: currentState.userProfile.xing,
            linkedin = withinLimit(event.linkedin?.trim(), limit = UserProfile.limits.socials) ?: currentState.userProfile.linkedin,
            youtube = withinLimit(event.youtube?.trim(), limit = UserProfile.limits.socials) ?: currentState.userProfile.youtube,
            pinterest = withinLimit(event.pinterest?.trim(), limit = UserProfile.limits.socials) ?: currentState.userProfile.pinterest,
            tiktok = withinLimit(event.tiktok?.trim(), limit = UserProfile.limits.socials) ?: currentState.userProfile.tiktok,
        )

        state.value = currentState.copy(userProfile = newState)
        revalidateCurrentPage()
    }

    /**
     * Toggles an option answer for a question. answers collects valued answers taken out of the
     * profile and drops them when they are put back in.
     */
    private fun handleAnswerChoice(event: ProfileEvent.AttributeClicked) {
        val currentState = state.value ?: return
        val currentAnswers = answers.value
        val selectedAnswer = UserAnswer(event.userQuestionId, event.userAnswerOptionId, event.value)
        // An answer already in the profile is removed. Anything else goes through the adding
        // paths.
        val newAnswers = if (currentState.userProfile.answers.isNullOrEmpty() || !currentState.userProfile.answers.contains(selectedAnswer)) {
            val answersForQuestion = currentState.userProfile.answers.filter { it.userQuestionId == event.userQuestionId }
            val numOfAnswersForQuestion = answersForQuestion.count()
            // For a single-answer question that already has an answer, the click replaces it: with
            // A stored, clicking B leaves only B.
            if (event.maxAnswerCount == 1 && numOfAnswersForQuestion > 0) {
                // replace the existing answer of the question with the selected one
                val existingUserAnswer = currentState.userProfile.answers.first { it.userQuestionId == event.userQuestionId }
                val replaceList = currentState.userProfile.answers.toMutableList()

                // A custom answer with no value leaves the list as it was.
                if (event.isCustom && event.value == null) {
                    // a custom answer without a value is not added.
                } else {
                    if (!event.isCustom) {
                        // A replaced answer that carried a value is kept in answers.
                        val replacePreviousOption = replaceList.find { it.value != null && it == existingUserAnswer }
                        replacePreviousOption?.let { answers.value = currentAnswers?.plus(it) }
                    }
                    if (event.value != null) answers.value = currentAnswers?.minus(selectedAnswer)
                    replaceList.remove(existingUserAnswer)
                    replaceList.add(selectedAnswer)
                }
                replaceList
            } else if (event.maxAnswerCount > 1 && event.maxAnswerCount == numOfAnswersForQuestion) {
                showToast()
                // return the current answers since there is no change
                currentState.userProfile.answers
            } else {
                val updatedValue = currentState.userProfile.answers.toMutableList()
                // add the selected answer for this user question
                if (event.isCustom && event.value == null) {
                    // a custom answer without a value is not added.
                } else {
                    // A newly added answer is taken out of answers.
                    answers.value = currentAnswers?.minus(selectedAnswer)
                    updatedValue.add(selectedAnswer)
                }
                updatedValue
            }
        } else {
            // remove the answer
            val removedValues = currentState.userProfile.answers.toMutableList()
            if (event.value != null)
                // Removing a valued answer keeps its entry in answers.
                answers.value = currentAnswers?.plus(removedValues.first { it.value != null && it == selectedAnswer })

            removedValues.remove(selectedAnswer)
            removedValues
        }

        state.value = currentState.copy(
            userProfile = currentState.userProfile.copy(answers = newAnswers),
        )
        revalidateCurrentPage()
    }

    /**
     * Drops every valued answer of the question from the profile, and the first matching entry
     * from answers.
     */
    private fun removeQuestionAnswers(event: ProfileEvent.CustomAttributeClearText) {
        val currentState = state.value ?: return
        val currentAnswers = answers.value
        val customAnswersState = currentState.userProfile.answers.filterNot {
            it.userQuestionId == event.userQuestionId && it.value != null
        }

        val customAnswer = currentAnswers?.firstOrNull { it.userQuestionId == event.userQuestionId && it.value != null }
        customAnswer?.let { answers.value = currentAnswers?.minus(it) }

        state.value = currentState.copy(
            userProfile = currentState.userProfile.copy(answers = customAnswersState),
        )
        revalidateCurrentPage()
    }

    /**
     * Applies typed text for a question's custom answer. The profile's existing valued answers for
     * that question are removed first, and numOfAnswersForQuestion then counts only its remaining
     * option answers.
     */
    private fun submitAnswer(event: ProfileEvent.CustomAttributeUpdated) {
        val currentState = state.value ?: return
        val currentAnswers = answers.value
        // Looked up in answers, not in the profile.
        val customAnswerState = currentAnswers?.firstOrNull { it.userQuestionId == event.userQuestionId && it.value != null }
        var customAnswersState = currentState.userProfile.answers.filterNot {
            it.userQuestionId == event.userQuestionId && it.value != null
        }

        val numOfAnswersForQuestion = customAnswersState.count { it.userQuestionId == event.userQuestionId }

        if (event.value.isNotEmpty()) {
            // user question has data entered, update the value
            val newAnswer = withinLimit(event.value, limit = UserProfile.limits.customAnswer) ?: event.value.substring(
                0,
                UserProfile.limits.customAnswer,
            )
            val customAnswer = UserAnswer(event.userQuestionId, null, newAnswer)
            if (event.maxAnswerCount == 1) {
                // a single allowed answer replaces every answer of the question
                customAnswersState = currentState.userProfile.answers.filterNot { it.userQuestionId == event.userQuestionId } + customAnswer
                customAnswerState?.let { answers.value = currentAnswers?.minus(it) }
            } else if (event.maxAnswerCount != 0 && event.maxAnswerCount <= numOfAnswersForQuestion) {
                if (customAnswerState == null) {
                    showToast()
                    answers.value = currentAnswers?.plus(customAnswer)
                } else {
                    answers.value = currentAnswers?.minus(customAnswerState)?.plus(customAnswer)
                }
            } else if (customAnswerState != null) {
                answers.value = currentAnswers?.minus(customAnswerState)?.plus(customAnswer)
            } else {
                // Below the limit and with no entry in answers, the custom answer is added to the
                // profile.
                customAnswersState = customAnswersState + customAnswer
            }
        } else {
            // Empty text removes the custom answer from the profile and its entry from answers.
            customAnswerState?.let { answers.value = currentAnswers?.minus(it) }
        }

        state.value = currentState.copy(
            userProfile = currentState.userProfile.copy(answers = customAnswersState),
        )
        revalidateCurrentPage()
    }

    private fun clearLogo(event: ProfileEvent.ProfileImageDeleted) {
        val currentState = state.value ?: return
        // When event.logo is null, the stored logoUrl is kept. Otherwise it is cleared.
        val newState = currentState.userProfile.copy(logoUrl = if (event.logo == null) currentState.userProfile.logoUrl else null)
        state.value = currentState.copy(userProfile = newState)
        revalidateCurrentPage()
    }

    private fun uploadProfileImage(event: ProfileEvent.ProfileImageUpdated) {
        val currentState = state.value ?: return
        // A null uri does nothing.
        event.logoUri?.let { uri ->
            resizeProfileImageInteractor.execute(uri, 468, 468).onEach {
                // Reads the latest state on each emission, so edits made while resizing are kept.
                val latestState = state.value ?: currentState
                latestState.appendDataStateDialog(it.message)
                val file = it.data
                // Without a resulting file, the previous logo path stays.
                val newUrlPath = file?.absolutePath ?: latestState.userProfile.logoUrl
                state.value = latestState.copy(
                    isLoading = it.isLoading,
                    userProfile = latestState.userProfile.copy(logoUrl = newUrlPath),
                )
            }.launchIn(viewModelScope)

            // Runs right after launching the resize, so it validates the state before the new logo
            // arrives.
            revalidateCurrentPage()
        }
    }

    /**
     * Changes only the in-memory selection. No state is emitted and nothing is validated here.
     */
    private fun toggleFavorite(event: ProfileEvent.ExhibitorClicked) {
        if (selectedFavoriteIds.contains(event.exhibitorId)) {
            selectedFavoriteIds.remove(event.exhibitorId)

        } else {
            selectedFavoriteIds.add(event.exhibitorId)
        }
    }

    private fun clearStatus(event: ProfileEvent.ConsumeScrollTrigger) {
        val currentState = state.value ?: return
        // Clears the trigger so the view acts on a scroll request once.
        state.value = currentState.copy(scrollToTrigger = null)
        revalidateCurrentPage()
    }

    /**
     * Fetches the user's consent for the product indemnification clause.
     * If the consent gets fetched, [EditUserProfilePageState.demoProductConsentAccepted]
     * reflects its status.
     *
     * Returns false if documents, clause, user id or consent are not available.
     */
    suspend fun fetchDemoProductConsent(): Boolean {
        // A failed document fetch gives null and so returns false.
        val consentDocuments = userConsentDocumentService.getConsentDocuments().getOrNull() ?: return false
        val productConsent = consentDocuments.firstOrNull {
            it.type == ConsentDocument.ConsentType.PRODUCT_INDEMNIFICATION_CLAUSE
        } ?: return false
        // Reads the stored profile again instead of using the construction snapshot.
        val userId = userProfileHelper.getProfile()?.id ?: return false

        val consent = userConsentService.getForDocumentIdForUser(productConsent.id, userId)
        // Both error kinds are logged through errorOn, and the fields stay unset.
        if (consent.isError()) {
            when (val error = consent as DataResult.Error) {
                is DataResult.Error.ApiError -> errorOn("unable to fetch user consent: ${error.error}")
                is DataResult.Error.ExceptionError -> errorOn("unable to fetch user consent", error.error)
            }
            return false
        }

        // Success with no record leaves the checkbox state null.
        val consentRecord = consent.getOrNull()
        demoProductClause = productConsent
        demoProductConsent = consentRecord
        // Updates the checkbox only when state already holds a value.
        state.value = state.value?.copy(demoProductConsentAccepted = consentRecord?.isAccepted())
        return true
    }

    override fun onEvent(event: ProfileEvent) = handle(event)

    /**
     * ShowMoreRequested runs saveProfile, ScrollTopRequested runs nextPage and SaveRequested runs
     * previousPage. The other events go to the reducer for their data, and returned Jobs are
     * ignored.
     */
    fun handle(event: ProfileEvent) {
        when (event) {
            ProfileEvent.ShowMoreRequested -> saveProfile()
            ProfileEvent.ScrollTopRequested -> nextPage()
            ProfileEvent.SaveRequested -> previousPage()
            is ProfileEvent.ClosePageRequested -> handleConsent(event)
            is ProfileEvent.SelectPage -> goToPage(event)
            is ProfileEvent.BasicDataUpdated -> updateBasicInfo(event)
            is ProfileEvent.ContactDataUpdated -> updateContactInfo(event)
            is ProfileEvent.SocialsUpdated -> updateSocialLinks(event)
            is ProfileEvent.PersonaClicked -> selectPersona(event)
            is ProfileEvent.InterestClicked -> toggleInterest(event)
            is ProfileEvent.ExhibitorClicked -> toggleFavorite(event)
            is ProfileEvent.ProfileImageUpdated -> uploadProfileImage(event)
            is ProfileEvent.ProfileImageDeleted -> clearLogo(event)
            is ProfileEvent.CustomAttributeUpdated -> submitAnswer(event)
            is ProfileEvent.CustomAttributeClearText -> removeQuestionAnswers(event)
            is ProfileEvent.AttributeClicked -> handleAnswerChoice(event)
            is ProfileEvent.ConsumeScrollTrigger -> clearStatus(event)
        }
    }

    /**
     * Returns [value] if it is not longer than [limit], else null.
     *
     * @param value text to examine for its length.
     * @param limit maximum accepted length.
     */
    private fun withinLimit(value: String?, limit: Int) = value?.let {
        // With a limit of 5, "hello" is returned and "hello!" gives null, so callers keep the
        // previous value.
        if (it.length <= limit) value else null
    }

    /**
     * Returns [list] if it has no more than [limit] entries, else null.
     *
     * @param list the list to examine for its size.
     * @param limit maximum accepted number of entries.
     */
    private fun listWithinLimit(list: List<String>?, limit: Int) = list?.let {
        // With a limit of 3, a list of 4 entries gives null and the previous list is kept.
        if (it.size <= limit) it else null
    }

    /**
     * Updates the validation state of the current page after an edit.
     */
    private fun revalidateCurrentPage() {
        // Builds a new controller bound to state on each call, and checks only the page at the
        // current position.
        inputValidator.ValidationController(state).validatePage(pages[pageIndex.currentPagePosition])
    }
}
