/*
 * Multi-select counterpart of ItemPickerContract. It builds the same picker intent with
 * multi-select on and returns every picked id as a list.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class ItemPickerListContract : ActivityResultContract<ItemPickerRequest, List<String>?>() {

    override fun createIntent(context: Context, input: ItemPickerRequest): Intent =
        Intent(context, PickItemActivity_::class.java).also { intent ->
            intent.putExtra("PickItemActivity.ItemType", input.type)
            intent.putExtra("PickItemActivity.MultiSelect", true)
            intent.putExtra("PickItemActivity.SelectedItems", input.selectedItemIds.toTypedArray())
            // Copies into an ArrayList because this extra takes an ArrayList of Parcelables, so
            // PickableItem has to be Parcelable.
            intent.putParcelableArrayListExtra(
                "PickItemActivity.ProvidedItems",
                ArrayList(input.providedItems)
            )
        }

    override fun parseResult(resultCode: Int, intent: Intent?): List<String>? =
        if (resultCode != Activity.RESULT_OK) {
            null
        } else {
            // An empty array gives an empty list, which is different from the null returned on
            // cancel or missing data.
            intent?.getStringArrayExtra("PickItemActivity.PickedItems")?.toList()
        }
}
