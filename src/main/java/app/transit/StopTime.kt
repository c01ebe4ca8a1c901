/*
 * Holds a stop's public time, platform and delay, each of which may be null.
 */
package app.transit

import java.time.LocalDateTime

data class StopTime(
    val publicTime: LocalDateTime?,
    val platform: String?,
    val delay: Int?,
)
