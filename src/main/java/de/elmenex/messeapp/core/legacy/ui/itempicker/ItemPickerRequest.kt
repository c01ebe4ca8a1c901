/*
 * Describes what the picker should show. Each subclass fixes the item type and turns a nullable
 * preselection into a non-null id list. The contracts copy type, selectedItemIds and providedItems
 * into intent extras. Only the location and day requests carry providedItems; every other request
 * leaves that list empty.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker

import app.itempicker.PickItemFilter
import de.elmenex.messeapp.core.legacy.ui.itempicker.model.PickableItem

/**
 * Item picker request.
 *
 * @param selectedItemIds ids of the already selected items
 * @param providedItems list of provided items which are used instead of loaded items.
 */
sealed class ItemPickerRequest(
    val type: PickItemFilter,
    val selectedItemIds: List<String> = listOf(),
    val providedItems: List<PickableItem> = listOf(),
) {

    /**
     * A null preselection becomes an empty list, e.g. CountryRequest(null).selectedItemIds is [].
     */
    class CountryRequest(selectedCountryIds: List<String>?) : ItemPickerRequest(
        type = PickItemFilter.COUNTRY,
        selectedItemIds = selectedCountryIds ?: listOf(),
    )

    class LanguageRequest(selectedLanguageIds: List<String>?) : ItemPickerRequest(
        type = PickItemFilter.LANGUAGE,
        selectedItemIds = selectedLanguageIds ?: listOf(),
    )

    class InterestsRequest(selectedInterestIds: List<String>?) : ItemPickerRequest(
        type = PickItemFilter.INTERESTS,
        selectedItemIds = selectedInterestIds ?: listOf(),
    )

    class EventDateCategoryRequest(selectedCategoryIds: List<String>?) : ItemPickerRequest(
        type = PickItemFilter.EVENT_DATE_CATEGORY,
        selectedItemIds = selectedCategoryIds ?: listOf(),
    )

    /**
     * Passes the items in directly. When PickItemListViewModel receives a non-empty providedItems
     * list, it filters that list instead of calling the location loader.
     */
    class EventDateLocationRequest(
        selectedLocationIds: List<String>?,
        providedItems: List<PickableItem>,
    ) : ItemPickerRequest(
        type = PickItemFilter.EVENT_DATE_LOCATION,
        selectedItemIds = selectedLocationIds ?: listOf(),
        providedItems = providedItems,
    )

    /**
     * Day values are stored as selected ids, so they are compared against item ids like any other
     * selection.
     */
    class EventDateDayRequest(
        selectedDays: List<String>?,
        providedItems: List<PickableItem>,
    ) : ItemPickerRequest(
        type = PickItemFilter.EVENT_DATE_DAY,
        selectedItemIds = selectedDays ?: listOf(),
        providedItems = providedItems,
    )
}
