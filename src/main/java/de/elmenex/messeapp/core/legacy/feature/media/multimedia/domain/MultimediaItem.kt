/*
 * Holds one image or video entry and makes it Parcelable by hand. writeToParcel writes all six
 * fields as strings in constructor order, with the type written as its enum name. Creator reads
 * them back in that same order, so both sides must change together.
 */
package de.elmenex.messeapp.core.legacy.feature.media.multimedia.domain

import android.os.Parcel
import android.os.Parcelable

data class MultimediaItem(
    val id: String,
    val title: String?,
    val subtitle: String?,
    val url: String,
    val thumbnailUrl: String?,
    val type: MediaType
) : Parcelable {

    enum class MediaType {
        IMAGE,
        VIDEO
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(url)
        dest.writeString(thumbnailUrl)
        dest.writeString(type.name)
    }

    class Creator : Parcelable.Creator<MultimediaItem> {
        override fun createFromParcel(parcel: Parcel): MultimediaItem {
            // The id, url and type strings must be non-null in the parcel or the !! throws, and
            // valueOf throws for a name that is not a MediaType constant.
            return MultimediaItem(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                MediaType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<MultimediaItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MultimediaItem> = Creator()
    }
}
