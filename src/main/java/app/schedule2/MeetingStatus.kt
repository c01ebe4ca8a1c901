/*
 * Lists the four meeting statuses, each paired with the string resource id of its display title.
 */
package app.schedule2

import androidx.annotation.StringRes
import app.res.StringIds

enum class MeetingStatus(
    @StringRes val statusTitleResId: Int
) {
    ACCEPTED(statusTitleResId = StringIds.meeting_status_accepted),
    REQUESTED(statusTitleResId = StringIds.meeting_status_requested),
    TENTATIVE(statusTitleResId = StringIds.meeting_status_tentative),
    DECLINED(statusTitleResId = StringIds.meeting_status_declined)
    ;
}
