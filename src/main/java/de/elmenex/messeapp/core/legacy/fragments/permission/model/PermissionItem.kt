/*
 * Holds the image, overlay, texts and type for one permission prompt, plus whether it may be
 * dismissed, and makes all of it Parcelable. Every image and text is kept as an Android resource
 * id rather than a loaded value, so the parcel holds only ints, one enum name and a flag. Whoever
 * shows the prompt must resolve these ids against resources.
 */
package de.elmenex.messeapp.core.legacy.fragments.permission.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class PermissionItem(
        @DrawableRes
        val imageResId: Int,
        @DrawableRes
        val overlayResId: Int,
        val permissionType: PermissionType,
        @StringRes
        val title: Int,
        @StringRes
        val description: Int,
        @StringRes
        val allowButtonText: Int,
        @StringRes
        val linkButtonText: Int,
        @StringRes
        val showMoreButtonText: Int,
        @StringRes
        val snackbarMessage: Int,
        @StringRes
        val snackbarActionText: Int,
        val cancelable: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here is the parcel layout: two image ints, the type name, seven text ints, then
     * the flag as an int. Adding or reordering a field needs the same change in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(imageResId)
        dest.writeInt(overlayResId)
        permissionType.writeToParcel(dest, flags)
        dest.writeInt(title)
        dest.writeInt(description)
        dest.writeInt(allowButtonText)
        dest.writeInt(linkButtonText)
        dest.writeInt(showMoreButtonText)
        dest.writeInt(snackbarMessage)
        dest.writeInt(snackbarActionText)
        dest.writeInt(if (cancelable) 1 else 0)
    }

    companion object {

        @JvmField
        @Suppress("unused")
        val CREATOR = object : Parcelable.Creator<PermissionItem> {

            override fun createFromParcel(source: Parcel): PermissionItem {
                // Each readInt takes the next int by position, so these arguments must keep the
                // write order. A mismatch would silently swap resource ids rather than fail.
                return PermissionItem(
                        source.readInt(),
                        source.readInt(),
                        PermissionType.CREATOR.createFromParcel(source),
                        source.readInt(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt() != 0
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<PermissionItem>(size)
        }
    }
}
