/*
 * Holds one user's draft participation in a calendar entry, with id, status and availability all
 * optional. toCalendarEntryParticipation gives the final form only when an id exists. The
 * Parcelable pair writes each optional enum as a presence flag followed by its constant name, and
 * reads it back with valueOf.
 */
package de.elmenex.messeapp.core.legacy.business.domain.model

import android.os.Parcel
import android.os.Parcelable

data class EditableCalendarEntryParticipation(
        val id: String? = null,
        val status: CalendarEntryParticipationStatus? = null,
        val availability: CalendarEntryAvailabilityStatus? = null,
        val user: User
) : Parcelable {

    fun toCalendarEntryParticipation(): CalendarEntryParticipation? {
        // Availability is not carried into the final participation, and a missing status becomes
        // REQUESTED.
        val id = this.id ?: return null
        return CalendarEntryParticipation(
                id,
                status ?: CalendarEntryParticipationStatus.REQUESTED,
                user
        )
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)

        if (status == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The enum is stored by name, so the reader's valueOf throws if a name no longer
            // matches a constant.
            dest.writeString(status.name)
        }

        if (availability == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(availability.name)
        }

        user.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditableCalendarEntryParticipation> = Creator()
    }

    class Creator : Parcelable.Creator<EditableCalendarEntryParticipation> {
        /**
         * Mirrors writeToParcel's order: id, then the status flag and name, then the availability
         * flag and name, then the user.
         */
        override fun createFromParcel(parcel: Parcel): EditableCalendarEntryParticipation =
                EditableCalendarEntryParticipation(
                        id = parcel.readString(),
                        status =
                                if (parcel.readInt() == 0)
                                    null
                                else
                                    CalendarEntryParticipationStatus.valueOf(parcel.readString()!!),
                        availability =
                                if (parcel.readInt() == 0)
                                    null
                                else
                                    CalendarEntryAvailabilityStatus.valueOf(parcel.readString()!!),
                        user = User.CREATOR.createFromParcel(parcel)
                )

        override fun newArray(size: Int): Array<out EditableCalendarEntryParticipation?> =
                arrayOfNulls(size)
    }
}
