/*
 * Holds an item id, title and optional subtitle that can travel through a Parcel. writeToParcel
 * writes the three strings in a fixed order, and the nested creator reads them back in that same
 * order.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker.model

import android.os.Parcel
import android.os.Parcelable

data class PickableItem(
    val id: String,
    val title: String,
    val subtitle: String? = null,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(subtitle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PickableItem> = PickableItemCreator()
    }

    @Suppress("ParcelClassLoader")
    class PickableItemCreator : Parcelable.Creator<PickableItem> {
        override fun createFromParcel(parcel: Parcel): PickableItem {
            // Id and title are read with !!, so a parcel holding null for either throws; only the
            // subtitle may come back null.
            return PickableItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<PickableItem?> {
            return arrayOfNulls(size)
        }
    }
}
