/*
 * Converts Amplify-generated calendar entry and participation records into the app's domain
 * models. An entry converts its nested participants through the participation converter without
 * fallbacks, so any participant lacking a status or user makes the whole entry conversion throw
 * IllegalStateException. The participation converters let callers supply fallbacks for fields
 * missing from a response. The OrNull variant turns that failure into null.
 */
package mapper

import app.mapping.toUser
import com.amplifyframework.datastore.generated.model.CalendarEntry as AmplifyCalendarEntry
import com.amplifyframework.datastore.generated.model.CalendarEntryParticipation as AmplifyCalendarEntryParticipation
import com.amplifyframework.datastore.generated.model.CalendarEntryParticipationStatus as AmplifyCalendarEntryParticipationStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntry
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipation
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.Location
import de.elmenex.messeapp.core.legacy.business.domain.model.MyCalendarEntryParticipation
import de.elmenex.messeapp.core.legacy.business.domain.model.User
import de.elmenex.messeapp.core.legacy.tools.ActionType

fun AmplifyCalendarEntryParticipation.toCalendarEntryParticipation(
    statusFallback: CalendarEntryParticipationStatus? = null,
    userFallback: User? = null,
): CalendarEntryParticipation {
    // Status and user each take the response value first, then the fallback, and throw an
    // IllegalStateException with no message when both are null.
    return CalendarEntryParticipation(
        id = id,
        status = status?.toParticipationStatus() ?: statusFallback ?: throw IllegalStateException(),
        user = user?.toUser() ?: userFallback ?: throw IllegalStateException(),
    )
}

fun AmplifyCalendarEntry.toCalendarEntry(): CalendarEntry {
    // A missing or blank location name yields no Location at all, so any action type and parameter
    // are dropped; a null isVirtual counts as false.
    return CalendarEntry(
        id = id,
        title = title,
        description = description,
        virtual = isVirtual ?: false,
        location = locationName?.takeIf { it.isNotBlank() }?.let { locationName ->
            Location(
                name = locationName,
                actionType = ActionType.fromValue(locationActionType),
                actionParam = locationActionParam,
            )
        },
        start = start.toDate(),
        end = end.toDate(),
        organizer = user.toUser(),
        organizationId = organizationId,
    ).apply {
        // Participations are assigned after construction rather than passed to the constructor,
        // and each item is converted with no fallbacks.
        participations = participants.items.map { amplifyCalendarEntryParticipationItem ->
            amplifyCalendarEntryParticipationItem.toCalendarEntryParticipation()
        }
    }
}

private fun AmplifyCalendarEntryParticipationStatus.toParticipationStatus(): CalendarEntryParticipationStatus {
    // The when is exhaustive over the three Amplify statuses, so adding an Amplify value breaks
    // compilation here instead of falling through.
    return when (this) {
        AmplifyCalendarEntryParticipationStatus.REQUESTED -> CalendarEntryParticipationStatus.REQUESTED
        AmplifyCalendarEntryParticipationStatus.ACCEPTED -> CalendarEntryParticipationStatus.ACCEPTED
        AmplifyCalendarEntryParticipationStatus.DECLINED -> CalendarEntryParticipationStatus.DECLINED
    }
}

fun AmplifyCalendarEntryParticipation.toMyCalendarEntryParticipation(
    calendarEntryFallback: CalendarEntry? = null,
    statusFallback: CalendarEntryParticipationStatus? = null,
    userFallback: User? = null,
): MyCalendarEntryParticipation {
    // Fields are resolved in the order calendar entry, status, user, so the first missing one
    // decides which exception message is thrown.
    val calendarEntry = calendarEntry?.toCalendarEntry()
        ?: calendarEntryFallback
        ?: throw IllegalStateException("CalendarEntry is missing in response")
    val status = status?.toParticipationStatus()
        ?: statusFallback
        ?: throw IllegalStateException("CalendarEntryParticipationStatus is missing in response")
    val user = user?.toUser()
        ?: userFallback
        ?: throw IllegalStateException("User is missing in response")

    return MyCalendarEntryParticipation(
        id = id,
        status = status,
        user = user,
        calendarEntry = calendarEntry,
        createdAt = createdAt.toDate(),
    )
}

fun AmplifyCalendarEntryParticipation.toMyCalendarEntryParticipationOrNull(
    calendarEntryFallback: CalendarEntry? = null,
    statusFallback: CalendarEntryParticipationStatus? = null,
    userFallback: User? = null,
): MyCalendarEntryParticipation? {
    // Only IllegalStateException is caught, which covers the fallback failures above and those
    // from nested participants; other exceptions still propagate.
    return try {
        toMyCalendarEntryParticipation(
            calendarEntryFallback = calendarEntryFallback,
            statusFallback = statusFallback,
            userFallback = userFallback,
        )
    } catch (e: IllegalStateException) {
        null
    }
}
