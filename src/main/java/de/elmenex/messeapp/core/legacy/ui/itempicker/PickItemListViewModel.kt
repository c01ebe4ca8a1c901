/*
 * Holds the picker screen's logic: it loads items for a type, filters them by a query, tracks the
 * picked ids and emits close events. The screen sends ItemPickerAction values to onAction. Load
 * results and selection changes are written into currentState and posted to state, while close
 * outcomes go through the buffered channel exposed as events. Every update copies currentState and
 * posts the new copy, so state always reflects the latest write. Each new load cancels the
 * previous load job.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.countries.EventDateLocationsLoader
import app.countries.InterestsLoader
import app.countries.LanguagePickerInteractor
import app.countries.LoadCountriesInteractor
import app.countries.LoadEventDateCategoriesInteractor
import app.countries.LoadEventDateDaysInteractor
import app.itempicker.ItemPickerAction
import app.itempicker.PickItemEvent
import app.itempicker.PickItemFilter
import app.itempicker.PickItemListState
import app.messaging.DataState
import app.viewmodel2.BaseViewModel
import de.elmenex.messeapp.core.legacy.ui.itempicker.model.PickableItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.util.Locale

class PickItemListViewModel(
    private val loadCountriesInteractor: LoadCountriesInteractor,
    private val loadLanguagesInteractor: LanguagePickerInteractor,
    private val loadInterestsInteractor: InterestsLoader,
    private val loadEventDateCategoriesInteractor: LoadEventDateCategoriesInteractor,
    private val loadEventDateLocationsInteractor: EventDateLocationsLoader,
    private val loadEventDateDaysInteractor: LoadEventDateDaysInteractor,
    val isMultiSelect: Boolean,
    private val type: PickItemFilter,
    private val selectedItemIds: List<String>,
    val providedItems: List<PickableItem>,
) : BaseViewModel<ItemPickerAction>() {

    /**
     * Starts with the preselected ids. They show as picked before any load, and a multi-select
     * close with no taps returns them unchanged.
     */
    private var currentState = PickItemListState(
        pickedItemIds = selectedItemIds
    )

    private val mutableState = MutableLiveData(currentState)

    val state: LiveData<PickItemListState> = mutableState

    /**
     * BUFFERED lets send usually return without waiting for a collector. receiveAsFlow hands each
     * event to only one collector.
     */
    private val eventChannel = Channel<PickItemEvent>(Channel.BUFFERED)
    val events = eventChannel.receiveAsFlow()

    private var loadJob: Job? = null

    override fun onAction(event: ItemPickerAction) {
        // The query is trimmed and lower-cased with Locale.ROOT, e.g. "  Ger " becomes "ger". A
        // null filter stays null, and provided items then pass unfiltered.
        when (event) {
            is ItemPickerAction.LoadItems -> loadItems(query = event.filter?.trim()?.lowercase(Locale.ROOT))
            is ItemPickerAction.PickItem -> onItemPicked(event.item)
            ItemPickerAction.ClosePage -> closePage()
        }
    }

    // Multi-select returns the picked ids on close, single-select cancels.
    private fun closePage() = viewModelScope.launch {
        eventChannel.send(
            if (isMultiSelect) {
                // Sends the ids as they are when the coroutine runs, including preselected ones
                // that were never toggled.
                PickItemEvent.ClosePageSuccess(currentState.pickedItemIds)
            } else {
                PickItemEvent.ClosePageCancel
            }
        )
    }

    private fun loadItems(query: String?) {
        // A non-empty providedItems list takes priority over type, so no loader is called in that
        // case.
        val loadItemsFlow = if (providedItems.isNotEmpty()) {
            loadProvidedItems(query)
        } else {
            when (type) {
                PickItemFilter.COUNTRY -> loadCountriesInteractor.execute(query)
                PickItemFilter.LANGUAGE -> loadLanguagesInteractor.loadLanguages(query)
                PickItemFilter.INTERESTS -> loadInterestsInteractor.load(query)
                PickItemFilter.EVENT_DATE_CATEGORY -> loadEventDateCategoriesInteractor.execute(query)
                PickItemFilter.EVENT_DATE_LOCATION -> loadEventDateLocationsInteractor.load(query)
                PickItemFilter.EVENT_DATE_DAY -> loadEventDateDaysInteractor.execute(query)
            }
        }

        // Cancelling first stops an older query's flow from overwriting newer results if it emits
        // later.
        loadJob?.cancel()
        loadJob = loadItemsFlow.onEach { dataState ->
            currentState.appendDataStateDialog(dataState.message)
            // Each emission replaces queriedItems, and an emission whose data is null clears the
            // list.
            currentState = currentState.copy(
                isLoading = dataState.isLoading,
                queriedItems = dataState.data?.toMutableList() ?: mutableListOf()
            )
            // postValue may be called from any thread. Quick successive posts can merge, so
            // observers may see only the last one.
            mutableState.postValue(currentState)
        }.launchIn(viewModelScope)
    }

    private fun loadProvidedItems(filter: String?): Flow<DataState<@JvmSuppressWildcards List<PickableItem>>> =
        flow {
            // Mirrors a loader: one loading state, then one success state with the filtered items.
            emit(DataState.loading())
            // An item matches when the query appears in its lower-cased title, subtitle or id. For
            // example, the query "de" keeps an item with id "DE", and a null subtitle counts as no
            // match.
            val filtered = providedItems.filter { item ->
                filter == null
                        || item.title.lowercase().contains(filter)
                        || item.subtitle?.lowercase()?.contains(filter) ?: false
                        || item.id.lowercase().contains(filter)
            }
            emit(DataState.success(filtered))
        }

    private fun onItemPicked(item: PickableItem) {
        val itemId = item.id
        // Multi-select toggles the item and stays open; single-select closes at once with the
        // tapped id.
        if (isMultiSelect) {
            toggleItem(itemId)
        } else {
            pickItemSingleSelect(itemId)
        }
    }

    private fun toggleItem(itemId: String) {
        currentState = currentState.copy(
            pickedItemIds = if (currentState.pickedItemIds.contains(itemId)) {
                // List minus removes the first occurrence and plus appends, so ids keep tap order.
                // For example, [a] plus a tap on b gives [a, b], and a later tap on a gives [b].
                currentState.pickedItemIds - itemId
            } else {
                currentState.pickedItemIds + itemId
            }
        )
        mutableState.postValue(currentState)
    }

    /**
     * Wraps the single id in a list so it uses the same success event as a multi-select close.
     */
    private fun pickItemSingleSelect(itemId: String) = viewModelScope.launch {
        eventChannel.send(PickItemEvent.ClosePageSuccess(listOf(itemId)))
    }

    /**
     * Builds the view model from its runtime arguments. provideFactory delegates to it, so the
     * loaders come from whatever implements this interface.
     */
    interface ItemPresenter {
        fun create(
            type: PickItemFilter,
            isMultiSelect: Boolean,
            selectedItemIds: List<String>,
            providedItems: List<PickableItem>,
        ): PickItemListViewModel
    }

    companion object {

        fun provideFactory(
            assistedFactory: ItemPresenter,
            type: PickItemFilter,
            isMultiSelect: Boolean,
            selectedItemIds: List<String>,
            providedItems: List<PickableItem>,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {

            // modelClass is not checked, and the unchecked cast means callers must request
            // PickItemListViewModel from this factory.
            override fun <T : ViewModel> create(modelClass: Class<T>): T = assistedFactory.create(
                type = type,
                isMultiSelect = isMultiSelect,
                selectedItemIds = selectedItemIds,
                providedItems = providedItems,
            ) as T
        }
    }
}
