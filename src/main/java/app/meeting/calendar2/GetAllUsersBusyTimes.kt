/*
 * Collects one day's busy times for several users by running a GetUserBusyTimes call per user
 * concurrently and merging their data into a single list.
 */
package app.meeting.calendar2

import de.elmenex.messeapp.core.domain.appsync.meeting.model.LocalUserBusyTime
import app.extensions.endOfDay
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class GetAllUsersBusyTimes @Inject constructor(
    private val getUserBusyTimes: GetUserBusyTimes
) {

    /**
     * Beware: Returns all users' busy times unfiltered, so handle cases accordingly.
     */
    suspend operator fun invoke(
        userIds: List<String>,
        day: Date
    ) = coroutineScope {
        val busyTimes = mutableListOf<LocalUserBusyTime>()
        // Each id gets its own async call covering day up to day.endOfDay(); each call's isError
        // flag is dropped, so partial failures are not reported.
        userIds.map {
            async {
                busyTimes.addAll(
                    getUserBusyTimes(
                        userId = it,
                        start = day,
                        end = day.endOfDay()
                    ).data
                )
            }
        }.awaitAll()
        // Empty userIds give an empty list; the order follows completion, not userIds.
        busyTimes.toList()
    }

}
