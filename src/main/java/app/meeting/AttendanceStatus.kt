/*
 * Maps each attendance state to its display label, color and icon resource ids, plus an isDashed
 * flag.
 */
package app.meeting

import app.res.ColorValueIds
import app.res.ResourceIds
import app.res.StringIds

/**
 * Every constant sets all four values; only ACCEPTED has isDashed false, while TENTATIVE and
 * DECLINED set it true.
 */
enum class AttendanceStatus(
    val labelRes: Int,
    val colorRes: Int,
    val iconRes: Int,
    val isDashed: Boolean
) {
    ACCEPTED(
        labelRes = StringIds.meeting_status_accepted,
        colorRes = ColorValueIds.status_accepted,
        iconRes = ResourceIds.ic_status_accepted,
        isDashed = false
    ),
    TENTATIVE(
        labelRes = StringIds.meeting_status_tentative,
        colorRes = ColorValueIds.status_tentative,
        iconRes = ResourceIds.ic_status_tentative,
        isDashed = true
    ),
    DECLINED(
        labelRes = StringIds.meeting_status_declined,
        colorRes = ColorValueIds.status_declined,
        iconRes = ResourceIds.ic_status_declined,
        isDashed = true
    )
}
