/*
 * Backs an organization detail page. It looks up the organization by id in the Realm of the
 * current activity. On request it fetches the connection status from the backend, writes it to
 * that record in a transaction, and then emits an effect asking the page to rebuild its button
 * list block. Effects pass through a buffered channel read as a flow, so each effect reaches one
 * collector and survives short gaps in collection.
 */
package organization.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.backend.BackendHelper
import app.exhibitor2.ExhibitorRealm
import app.runtime.ActivityTracker
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus
import io.realm.Realm
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import sectionblocks.ButtonListBlock
import sections.SectionAction

class OrganizationDetailPageViewModel(
    val organizationId: String,
    contextProvider: ActivityTracker,
) : ViewModel() {

    /**
     * Taken once at construction from whichever activity is current; when there is none,
     * organization stays null and the status write is skipped.
     */
    private val realm: Realm? = contextProvider.currentActivity?.realm
    val organization by lazy { loadOrganization() }

    // Evaluated on each access so the current match bindings are checked
    private val hasConnectedMatches: Boolean
        get() = organization?.personBindings?.any { it.person?.session?.connectionStatusValue == MatchConnectionStatus.CONNECTED } ?: false

    private val viewEffectChannel = Channel<SectionAction>(Channel.BUFFERED)
    val viewEffects: Flow<SectionAction> = viewEffectChannel.receiveAsFlow()

    interface OrganizationPageViewModelFactory {
        fun create(organizationId: String): OrganizationDetailPageViewModel
    }

    companion object {

        fun provideFactory(
            assistedFactory: OrganizationPageViewModelFactory,
            organizationId: String,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return assistedFactory.create(organizationId) as T
            }
        }
    }

    private fun loadOrganization(): ExhibitorRealm? {
        val realm = realm ?: return null
        return realm.where(ExhibitorRealm::class.java).equalTo("realmId", organizationId).findFirst()
    }

    fun updateConnectionStatus() {
        // Nothing is fetched for logged-out users, or when a bound person already reports
        // CONNECTED, so a known connection is not overwritten.
        if (!BackendHelper.isLoggedIn() || hasConnectedMatches) return

        viewModelScope.launch {
            val (status, token) = BackendHelper.fetchOrgaConnection(organizationId)
            realm?.executeTransaction { applyConnectionStatus(status, token) }
            viewEffectChannel.send(SectionAction.RecreateBlockSection(ButtonListBlock::class))
        }
    }

    private fun applyConnectionStatus(status: MatchConnectionStatus, token: String?) {
        organization?.connectionStatus = status
        // An UNDEFINED status keeps the earlier request message; any other status replaces it with
        // the token, which may be null.
        if (status != MatchConnectionStatus.UNDEFINED) {
            organization?.connectionRequestMessage = token
        }
    }
}
