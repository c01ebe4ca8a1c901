/*
 * Starts the item picker in single-select mode and reduces its reply to one picked id.
 * createIntent copies the request's type, preselected ids and provided items into extras, and
 * parseResult reads the returned id array.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class ItemPickerContract : ActivityResultContract<ItemPickerRequest, String?>() {

    override fun createIntent(context: Context, input: ItemPickerRequest): Intent =
        Intent(context, PickItemActivity_::class.java).also { intent ->
            intent.putExtra("PickItemActivity.ItemType", input.type)
            // Single-select flag; ItemPickerListContract builds the same intent with this set to
            // true.
            intent.putExtra("PickItemActivity.MultiSelect", false)
            intent.putExtra("PickItemActivity.SelectedItems", input.selectedItemIds.toTypedArray())
            intent.putParcelableArrayListExtra(
                "PickItemActivity.ProvidedItems",
                ArrayList(input.providedItems)
            )
        }

    override fun parseResult(resultCode: Int, intent: Intent?): String? = if (
        resultCode != Activity.RESULT_OK
    ) {
        null
    } else {
        // Keeps only the first returned id. The result is null on cancel, when no intent or array
        // comes back, or when the array is empty.
        intent?.getStringArrayExtra("PickItemActivity.PickedItems")?.firstOrNull()
    }
}
