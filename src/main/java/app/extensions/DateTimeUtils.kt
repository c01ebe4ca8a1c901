package app.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateTimeUtils {

    /**
     * The date as an ISO 8601 string in UTC with milliseconds, e.g. 2021-12-20T08:00:00.000Z,
     * whatever the device time zone is.
     */
    fun toUtcISO8601String(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(date)
}
