/*
 * Carries the fields for creating a demo product session; duration and note are optional.
 */
package app.demo.session

import java.util.Date

data class DemoProductSessionCreateRequest(
    val demoProductId: String,
    val checkOutTeamMemberId: String,
    val userId: String,
    val plannedDuration: Long?,
    val startDateTime: Date,
    val note: String?,
)
