/*
 * Holds a draft calendar entry whose own id and participant ids may still be missing, and turns it
 * into a CalendarEntry only once every id exists. newInstance builds a new draft from the user's
 * profile. It picks a start time from the current topic or the next five-minute mark, books a
 * 30-minute slot, may look up a default stand location from the exhibitor store, and adds the
 * organizer as a participant. writeToParcel and Creator.createFromParcel must handle fields in the
 * same order, using int flags for the optional location and a count prefix for participations.
 */
package de.elmenex.messeapp.core.legacy.business.domain.model

import android.os.Parcel
import android.os.Parcelable

import app.res.AppHolder
import app.exhibitor2.ExhibitorRealm
import app.exhibitor2.ExhibitorRepository
import app.extensions.addMinutes

import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import de.elmenex.messeapp.core.legacy.tools.ActionType

import java.util.Calendar
import java.util.Date

data class EditableCalendarEntry(
        val id: String? = null,
        val title: String? = null,
        val description: String? = null,
        val virtual: Boolean = false,
        val location: Location? = null,
        val start: Date,
        val end: Date,
        val organizer: User,
        val organizationId: String?,
        var participations: List<EditableCalendarEntryParticipation> = emptyList()
) : Parcelable {

    /**
     * Matches users by id, so removing the organizer that newInstance appends leaves only the
     * invited users.
     */
    val invitees: List<EditableCalendarEntryParticipation>
        get() = participations.filter { it.user.id != organizer.id }

    fun toCalendarEntry(): CalendarEntry? {
        // An entry without an id has no final form, so conversion yields null.
        val id = this.id ?: return null
        return CalendarEntry(
                id,
                title,
                description,
                virtual,
                location,
                start,
                end,
                organizer,
                organizationId
        ).also {
            // The `return null` inside the map lambda returns from toCalendarEntry itself, so a
            // single participation without an id discards the whole entry.
            it.participations = participations.map { it.toCalendarEntryParticipation() ?: return null }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(description)
        // The reader treats any nonzero value as true.
        dest.writeInt(if (virtual) 1 else 0)
        // A presence flag comes before the optional location so the reader knows whether to parse
        // one.
        if (location == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            location.writeToParcel(dest, flags)
        }
        // Dates go in as Serializable, and the reader casts them back to Date.
        dest.writeSerializable(start)
        dest.writeSerializable(end)
        organizer.writeToParcel(dest, flags)
        dest.writeString(organizationId)
        // The count prefix tells the reader how many participations to read.
        dest.writeInt(participations.size)
        for (p in participations) {
            p.writeToParcel(dest, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<EditableCalendarEntry> = Creator()

        /**
         * Uses the first stand of the exhibitor whose realmId equals organizationId and makes a
         * stand-link Location from it. Returns null when there is no organization, no matching
         * exhibitor or no stand.
         */
        private fun calcDefaultLocation(organizationId: String?): Location? {
            if (organizationId == null) {
                return null
            }

            // `use` closes the repository after the query, even if the query throws.
            return ExhibitorRepository.builder().build().use { exhibitorRepository ->
                val exhibitor = exhibitorRepository.realm.where(ExhibitorRealm::class.java)
                    .equalTo("realmId", organizationId).findFirst()
                val stand = exhibitor?.stands?.firstOrNull()?.stand

                if (stand != null) Location(
                        stand.label,
                        ActionType.STAND_LINK,
                        stand.realmId
                ) else {
                    null
                }
            }
        }

        fun newInstance(
                userProfile: UserProfile,
                title: String = "",
                invitees: List<EditableCalendarEntryParticipation> = emptyList(),
                organizationId: String? = null
        ): EditableCalendarEntry {
            val now = Date()
            // Uses the current topic's start date when there is one, otherwise now.
            val dateFromAppEvent = AppHolder.service.topicManager.currentTopic?.startDate ?: now
            // A past event date falls back to now, rounded up to the next full five minutes
            val start: Date = if (dateFromAppEvent <= now) {
                // Example: at 10:07:42 the minute becomes 5*(7/5)+5 = 10, giving 10:10:00. At
                // exactly 10:05 it also moves on to 10:10. At 10:57 the minute becomes 60, which
                // the lenient Calendar rolls over to 11:00.
                Calendar.getInstance().apply {
                    set(Calendar.MILLISECOND, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MINUTE, 5 * (get(Calendar.MINUTE) / 5) + 5)
                }.time
            } else dateFromAppEvent
            val organizer = User(
                    userProfile.requireId,
                    userProfile.displayName ?: listOf(userProfile.firstName, userProfile.lastName).joinToString(" "),
                    userProfile.logoUrl
            )
            val location = calcDefaultLocation(organizationId)

            val entry = EditableCalendarEntry(
                    title = title,
                    description = "",
                    location = location,
                    start = start,
                    end = start.addMinutes(30),
                    organizer = organizer,
                    organizationId = organizationId,
                    participations = invitees + EditableCalendarEntryParticipation(
                            user = organizer
                    )
            )

            return entry
        }
    }

    class Creator : Parcelable.Creator<EditableCalendarEntry> {

        override fun createFromParcel(parcel: Parcel): EditableCalendarEntry {
            // Reads fields in exactly the order writeToParcel writes them. Changing one side alone
            // shifts and corrupts every field that follows.
            return EditableCalendarEntry(
                    id = parcel.readString(),
                    title = parcel.readString(),
                    description = parcel.readString(),
                    virtual = parcel.readInt() != 0,
                    location = if (parcel.readInt() != 0) Location.CREATOR.createFromParcel(parcel) else null,
                    start = parcel.readSerializable() as Date,
                    end = parcel.readSerializable() as Date,
                    organizer = User.CREATOR.createFromParcel(parcel),
                    organizationId = parcel.readString(),
                    participations = mutableListOf<EditableCalendarEntryParticipation>().apply {
                        // Reads the count written by writeToParcel, then reads that many
                        // participations.
                        repeat(parcel.readInt()) {
                            add(EditableCalendarEntryParticipation.CREATOR.createFromParcel(parcel))
                        }
                    }
            )
        }

        override fun newArray(size: Int): Array<out EditableCalendarEntry?> = arrayOfNulls(size)
    }
}
