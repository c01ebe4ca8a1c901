/*
 * Runs a person detail page: it loads the person once and sends page actions through actionFlow.
 * The person is loaded through the registry delegate for the class held in personClass. updateData
 * first asks the level service for the level. Then, only when isTablet is true, it checks the
 * backend connection for the person's sotUser, refreshes its realm and posts a
 * MatchPersonUpdatedEvent. Each outcome becomes a BlockAction sent into a buffered channel that
 * the UI collects as a flow. The companion factory lets ViewModelProvider build this view model
 * with the assisted personId and personClass.
 */
package app.person2

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.backend.BackendHelper
import block.BlockAction
import app.event3.MatchPersonUpdatedEvent
import app.extensions.copyFromRealm2
import app.content3.ContentEntityRealm
import app.content3.MatchRecord
import app.geofence.Result
import app.geofence.transform
import app.legacy.detailpage.DetailPageDelegateRegistry
import app.legacy.usecase.FeatureGate
import app.runtime.ActivityTracker
import tormetor.TormeTorLevelService
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import de.elmenex.messeapp.core.legacy.tools.Either
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class MergedPersonDetailPageViewModel @AssistedInject constructor(
    @Assisted val personId: String,
    @Assisted val personClass: Either<Class<ContentEntityRealm>, Class<MatchRecord>>,
    private val contextProvider: ActivityTracker,
    val isLoggedIn: FeatureGate,
    detailPageDelegateRegistry: DetailPageDelegateRegistry,
    private val tormeTorLevelService: TormeTorLevelService
) : ViewModel() {

    /**
     * Loading starts on the first await, on the main thread where the result is used. Later awaits reuse the same result.
     * A failed load gives null rather than throwing.
     */
    private val mergedPerson = viewModelScope.async(
        start = CoroutineStart.LAZY,
        context = Dispatchers.Main
    ) {
        // Both branches do the same thing for their own entity class. The registry gives the
        // delegate for that class, which loads personId, and transform maps the loaded entity to
        // its person.
        val person = when (personClass) {
            is Either.Left -> {
                detailPageDelegateRegistry.get(personClass.left).loadEntity(personId).transform { it.person }

            }
            is Either.Right -> {
                detailPageDelegateRegistry.get(personClass.right).loadEntity(personId).transform { it.person }
            }
        }

        when (person) {
            is Result.Success -> person.value
            else -> null
        }
    }


    /**
     * A buffered channel lets send usually go on without suspending while no collector is active,
     * and receiveAsFlow hands each action to just one collector.
     */
    private val actionChannel = Channel<BlockAction>(capacity = Channel.BUFFERED)
    val actionFlow: Flow<BlockAction> = actionChannel.receiveAsFlow()

    /**
     * The returned level is dropped, and there is no try here, so an exception from the service
     * ends updateData's coroutine before any action is sent.
     */
    private suspend fun updateTormeTorLevel(): Boolean {
        tormeTorLevelService.getTormeTorLevel()
        return true
    }

    private suspend fun updateMatchProfileAndTormeTorLevel(): Boolean {
        // Without a loaded person or sotUser there is nothing to refresh, so the result is false;
        // this await may be what starts the lazy load.
        val sotUser = mergedPerson.await()?.sotUser ?: return false
        try {
            // The realm is refreshed and the event posted only when the connection check passes
            // for this id; otherwise the result is false.
            if (BackendHelper.checkTargetConnection(sotUser.requireRealmId())) {
                // The realm is refreshed before the copy is taken, so the posted copy reflects the
                // realm's latest state.
                sotUser.realm.refresh()

                EventBus.getDefault().post(
                    MatchPersonUpdatedEvent(
                        profileId = sotUser.requireRealmId(),
                        sotUser = sotUser.copyFromRealm2()
                    )
                )

                return true
            }

            return false
        } catch (e: java.lang.Exception) {
            Log.e("DetailPageViewModel", "exception: ${e.message}", e)
            return false
        }
    }

    /**
     * The lead scan level is refreshed first, then the match profile. updateTormeTorLevel always
     * returns true, so RecreateBlockSections is normally sent.
     */
    fun updateData() = viewModelScope.launch {
        val isLeadUpdated = updateTormeTorLevel()
        var isMatchProfileUpdated = false

        // The match profile is refreshed only when the gate's isTablet is true; otherwise
        // isMatchProfileUpdated stays false.
        if (isLoggedIn.isTablet) {
            isMatchProfileUpdated = updateMatchProfileAndTormeTorLevel()

            if (!isMatchProfileUpdated) {
                // A failed refresh stops only MatchRecord (Right) pages: they get ShowNotFoundPage
                // and return, so RecreateBlockSections is not sent. ContentEntityRealm pages carry
                // on.
                when (personClass) {
                    is Either.Right -> {
                        actionChannel.send(BlockAction.ShowNotFoundPage)
                        return@launch
                    }
                    else -> Unit
                }
            }
        }

        // Ensure there is at least one update
        if (isLeadUpdated || isMatchProfileUpdated) {
            actionChannel.send(BlockAction.RecreateBlockSections)
        }
    }

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun createViewModel(
            personId: String,
            personClass: Either<Class<ContentEntityRealm>, Class<MatchRecord>>
        ): MergedPersonDetailPageViewModel
    }

    companion object {
        fun provideFactory(
            assistedFactory: AssistedFactory,
            personId: String,
            personClass: Either<Class<ContentEntityRealm>, Class<MatchRecord>>,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // This is an unchecked cast: whatever modelClass is requested, this view model is
                // returned.
                return assistedFactory.createViewModel(personId, personClass) as T
            }
        }
    }
}
