/*
 * Lists the permission kinds the permission screens handle and lets each one travel in a Parcel by
 * its constant name.
 */
package de.elmenex.messeapp.core.legacy.fragments.permission.model

import android.os.Parcel
import android.os.Parcelable

enum class PermissionType: Parcelable {

    LOCATION_INDOOR,
    LOCATION_GPS,
    BLUETOOTH,
    CAMERA_SCAN,
    CAMERA_SELFIE,
    NOTIFICATION,
    CALENDAR,
    CONTACT,
    NETWORKING_CONTACT,
    READ_EXTERNAL_STORAGE,
    WRITE_EXTERNAL_STORAGE;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PermissionType> {
            // Looks the constant up by name, so declaration order does not matter. A null string
            // throws from the !!, and an unknown name makes valueOf throw
            // IllegalArgumentException.
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<PermissionType>(size)
        }
    }
}
