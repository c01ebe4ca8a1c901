/*
 * Screen state is held in LiveData, and one-shot effects go through a buffered channel that the
 * screen reads as a flow. Every user action enters through onEvent. load runs once on construction
 * and again on Retry; save runs on Accept and Decline. Both launch on viewModelScope and write the
 * new state from inside the coroutine, so the service calls never block the caller.
 */
package userconsent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.consent3.UserConsentDocumentState
import app.geofence.Result
import consent.ConsentItem
import consent.UserConsentEvent
import consent.UserConsentStatus
import consent.UserConsentUiState
import consent.UserConsentViewEffect
import dagger.hilt.android.lifecycle.HiltViewModel
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import user.consent.UserConsentService

/**
 * Loads the consent documents with the user's stored choices, lets the user tick them, and saves
 * the choices: "accept" ticks every document, "decline" keeps the user's own ticks, and neither
 * goes on while a required document is unticked.
 */
@HiltViewModel
class UserConsentViewModel @Inject constructor(
    private val userConsentService: UserConsentService,
) : ViewModel() {

    private val mutableState = MutableLiveData(UserConsentUiState())
    val state: LiveData<UserConsentUiState> = mutableState

    private val effectChannel = Channel<UserConsentViewEffect>(Channel.BUFFERED)
    val events = effectChannel.receiveAsFlow()

    /**
     * Falls back to a default state while the LiveData holds null, so each copy below always has a
     * base to work from.
     */
    private val current: UserConsentUiState
        get() = mutableState.value ?: UserConsentUiState()

    init {
        load()
    }

    fun onEvent(event: UserConsentEvent) {
        when (event) {
            UserConsentEvent.Retry -> load()
            // Accept ticks every item before save runs its required check, so that check cannot
            // stop it; Decline passes the items unchanged, so an unticked required item does stop
            // it.
            UserConsentEvent.Accept -> save(current.items.map { it.copy(isChecked = true) })
            UserConsentEvent.Decline -> save(current.items)
            // trySend does not suspend, so onEvent can stay a plain function.
            UserConsentEvent.CloseClicked -> effectChannel.trySend(UserConsentViewEffect.Close)
            is UserConsentEvent.ConsentChanged -> mutableState.value = current.copy(
                items = current.items.map { if (it.id == event.id) it.copy(isChecked = !it.isChecked) else it },
            )
            is UserConsentEvent.ShowDocument -> event.item.documentUrl?.let { AppUtils.openUrl(it) }
        }
    }

    private fun load() {
        // Keeps the current items and only switches the status.
        mutableState.value = current.copy(status = UserConsentStatus.LOADING_INIT)
        viewModelScope.launch {
            val documents = userConsentService.getConsentDocuments()
            val states = userConsentService.getConsentStates()
            // If either call fails, the screen shows ERROR and keeps its earlier items.
            if (documents !is Result.Success || states !is Result.Success) {
                mutableState.value = current.copy(status = UserConsentStatus.ERROR)
                return@launch
            }
            // For example, states a=true and b=false give {a}, so document a starts ticked and b
            // does not; a document with no stored state also starts unticked.
            val given = states.value.filter { it.consentState }.map { it.id }.toSet()
            val items = documents.value.map {
                ConsentItem(it.id, it.title, it.description, it.required, it.id in given, it.fulltextUrl)
            }
            // A fresh state is built here, which also resets showRequiredNotice.
            mutableState.value = UserConsentUiState(UserConsentStatus.CONTENT, items)
        }
    }

    private fun save(items: List<ConsentItem>) {
        // A null isRequired counts as not required. The items are stored even when the save is
        // refused, so the notice appears next to the user's ticks.
        if (items.any { it.isRequired == true && !it.isChecked }) {
            mutableState.value = current.copy(items = items, showRequiredNotice = true)
            return
        }
        mutableState.value = current.copy(status = UserConsentStatus.LOADING_UPDATE, items = items)
        viewModelScope.launch {
            val result = userConsentService.saveConsents(items.map { UserConsentDocumentState(it.id, it.isChecked) })
            // The status returns to CONTENT before the effect is sent, whether or not the save
            // succeeded.
            mutableState.value = current.copy(status = UserConsentStatus.CONTENT)
            effectChannel.send(
                if (result is Result.Success) UserConsentViewEffect.Close else UserConsentViewEffect.ShowError,
            )
        }
    }
}
