/*
 * Holds a permission type plus a flag saying whether the request may be dismissed, and writes both
 * into a Parcel so the pair can travel in a Bundle.
 */
package de.elmenex.messeapp.core.legacy.fragments.permission.model

import android.os.Parcel
import android.os.Parcelable

data class PermissionCoordinatorItem(val permissionType: PermissionType, val cancelable: Boolean) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        permissionType.writeToParcel(dest, flags)
        dest.writeInt(if (cancelable) 1 else 0)
    }

    companion object {

        @JvmField
        @Suppress("unused")
        val CREATOR = object : Parcelable.Creator<PermissionCoordinatorItem> {

            override fun createFromParcel(source: Parcel): PermissionCoordinatorItem {
                // Reads in the same order writeToParcel wrote: the type's name string first, then
                // the flag int, where any nonzero value means true.
                return PermissionCoordinatorItem(PermissionType.CREATOR.createFromParcel(source), source.readInt() != 0)
            }

            override fun newArray(size: Int) = arrayOfNulls<PermissionCoordinatorItem>(size)
        }
    }
}
