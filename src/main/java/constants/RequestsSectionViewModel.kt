/*
 * Drives a requests section: it exposes a list of schedule items that starts as two loading
 * placeholders, then holds what the items source loads, or an empty list if loading throws. Each
 * increment of a counter flow restarts the load and cancels any load still running. The first
 * increment happens at construction, and later ones come from the invalidate action. The show-all
 * action does not touch the list; it opens the settings page.
 */
package constants

import androidx.lifecycle.viewModelScope
import app.pages.PageManager2
import app.requests.ItemsSource
import app.requests.ScheduleItem
import app.viewmodel2.BaseViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import de.elmenex.messeapp.core.legacy.feature.networking.presentation.common.fendenex.model.ComposeSectionBlock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

class RequestsSectionViewModel @AssistedInject constructor(
    @Assisted
    private val block: ComposeSectionBlock.RequestsSectionBlock,
    private val requestsItemProvider: ItemsSource,
    private val pageManager: PageManager2
) : BaseViewModel<RequestAction>() {

    /**
     * Two placeholders emitted at the start of every load; they are also the state value before
     * any collector starts.
     */
    private val items: List<ScheduleItem.LoadingItem> = listOf(ScheduleItem.LoadingItem, ScheduleItem.LoadingItem)
    private val refreshTrigger = MutableStateFlow(0)

    /**
     * flatMapLatest cancels an unfinished load when the counter changes, so an older result cannot
     * overwrite a newer one.
     */
    val uiItems: StateFlow<List<ScheduleItem>> = refreshTrigger
        .flatMapLatest {
            flow {
                emit(items) //Loading
                try {
                    emit(requestsItemProvider.loadItems())
                } catch (e: Exception) {
                    emit(emptyList())
                }
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), items)

    private fun triggerRefresh() {
        // StateFlow ignores a value equal to the current one, so the counter must change (0 to 1,
        // 1 to 2) for a reload to start.
        refreshTrigger.value++
    }

    private fun syncRequests() {
        pageManager.settings.build().open()
    }

    override fun handleEvent(event: RequestAction) {
        when (event) {
            RequestAction.InvalidateData -> triggerRefresh()
            RequestAction.OnShowAllClick -> syncRequests()
        }
    }
    init {
        triggerRefresh()
    }

    @AssistedFactory
    interface Factory {
        fun create(
            block: ComposeSectionBlock.RequestsSectionBlock
        ): RequestsSectionViewModel
    }
}
