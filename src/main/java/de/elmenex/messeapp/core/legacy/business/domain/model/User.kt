/*
 * Holds a user's id, name and optional picture URL, and writes them to and reads them back from an
 * Android Parcel.
 */
package de.elmenex.messeapp.core.legacy.business.domain.model

import android.os.Parcel
import android.os.Parcelable

data class User(val id: String, val name: String, val pictureUrl: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(pictureUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
            // Reads in the order writeToParcel wrote; id and name must be present, since !! throws
            // on null, while pictureUrl may stay null.
            override fun createFromParcel(parcel: Parcel): User =
                User(
                    id = parcel.readString()!!,
                    name = parcel.readString()!!,
                    pictureUrl = parcel.readString()
                )

            override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
        }
    }
}
