/*
 * Hosts the item picker: it reads the picker options (preselected ids, item type, multi-select)
 * from the starting intent and passes them to the fragment it creates. When picking succeeds, the
 * list fragment calls returnPickedItems, which finishes this activity with the chosen ids as the
 * result.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker

import androidx.fragment.app.Fragment
import app.extensions.getSerializableExtraCompat
import app.itempicker.PickItemFilter
import org.androidannotations.annotations.EActivity

@EActivity(resName = "activity_home_as_up")
open class PickItemActivity : HiltItemPickerActivity() {

    /**
     * Each getter reads the intent again on every access. A missing id extra gives an empty array
     * rather than null.
     */
    private val selectedItemIds: Array<String>
        get() = intent.getStringArrayExtra(PICKABLE_ITEM_KEY_SELECTED_ITEM_IDS) ?: emptyArray()

    private val itemType: PickItemFilter?
        get() = intent.getSerializableExtraCompat(PICKABLE_ITEM_KEY_ITEM_TYPE, PickItemFilter::class.java)

    private val multiSelect: Boolean
        get() = intent.getBooleanExtra(PICKABLE_ITEM_KEY_MULTI_SELECT, false)

    /**
     * Ids go into the result as a String array because the extra needs an array type.
     */
    fun returnPickedItems(pickedItemIds: List<String>) {
        finishWithResult {
            putExtra(PICKABLE_ITEM_KEY_PICKED_ITEMS, pickedItemIds.toTypedArray())
        }
    }

    override fun createFragment(): Fragment {
        // The list's layout is the one its @EFragment names; the builder takes no layout.
        return PickItemFragment.builder()
            .type(itemType)
            .setMultiSelect(multiSelect)
            .selectedItemIds(selectedItemIds)
            .build()
    }

    companion object {
        private const val PICKABLE_ITEM_KEY_PICKED_ITEMS = "PickItemActivity.PickedItems"
        private const val PICKABLE_ITEM_KEY_SELECTED_ITEM_IDS = "PickItemActivity.SelectedItems"
        private const val PICKABLE_ITEM_KEY_ITEM_TYPE = "PickItemActivity.ItemType"
        private const val PICKABLE_ITEM_KEY_MULTI_SELECT = "PickItemActivity.MultiSelect"
    }
}
