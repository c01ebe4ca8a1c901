/*
 * Maps an Amplify busy-time record to the local model, carrying start, end and user id across.
 */
package mapper

import de.elmenex.messeapp.core.data.appsync.meeting.model.AmplifyUserBusyTimes
import de.elmenex.messeapp.core.domain.appsync.meeting.model.LocalUserBusyTime

fun AmplifyUserBusyTimes.toLocalUserBusyTime(): LocalUserBusyTime {
    return LocalUserBusyTime(
        start = start.toDate(),
        end = end.toDate(),
        userId = userId,
    )
}
