/*
 * Holds a named location with an optional action type and parameter, and writes it to and reads it
 * back from an Android Parcel in a fixed field order.
 */
package de.elmenex.messeapp.core.legacy.business.domain.model

import android.os.Parcel
import android.os.Parcelable

import de.elmenex.messeapp.core.legacy.tools.ActionType

data class Location(
    val name: String,
    val actionType: ActionType = ActionType.NONE,
    val actionParam: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        // Stores the enum by its name, which createFromParcel turns back into a constant with
        // valueOf.
        dest.writeString(actionType.name)
        dest.writeString(actionParam)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Location> = object : Parcelable.Creator<Location> {
            // Reads in the order writeToParcel wrote; !! throws on a null name or action type, and
            // valueOf throws for an unknown constant name.
            override fun createFromParcel(parcel: Parcel): Location =
                Location(
                    name = parcel.readString()!!,
                    actionType = ActionType.valueOf(parcel.readString()!!),
                    actionParam = parcel.readString()
                )

            override fun newArray(size: Int): Array<Location?> = arrayOfNulls(size)
        }
    }
}
