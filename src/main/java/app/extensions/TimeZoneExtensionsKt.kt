/*
 * Formats a zone as its short then long name, using daylight-time names while daylight time
 * applies.
 */
package app.extensions

import java.util.Date
import java.util.TimeZone

fun TimeZone.displayNameWithOffset(): String {
    val isDaylightSavings = this.inDaylightTime(Date())
    return this.getDisplayName(isDaylightSavings, TimeZone.SHORT) + " " + this.getDisplayName(isDaylightSavings, TimeZone.LONG)
}
