package app.extensions

import android.text.format.DateUtils
import android.util.Log
import app.res.R2
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * The ZZZZZ offset pattern doesn't accept a bare "Z", which is why input goes through
 * normalizeIsoString first. Locale.ENGLISH keeps the text independent of the device locale.
 */
private val isoOffsetFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.ENGLISH)

/**
 * UTC zone makes the literal 'Z' suffix true, e.g. "2021-12-20T08:00:00.000Z".
 */
private val isoUtcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).apply {
    timeZone = TimeZone.getTimeZone("UTC")
}

val Date.isToday: Boolean
    get() = DateUtils.isToday(time)

// one day after this date is today
val Date.isYesterday: Boolean
    get() = DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)

// one day before this date is today
val Date.isTomorrow: Boolean
    get() = DateUtils.isToday(time - DateUtils.DAY_IN_MILLIS)

/**
 * The number of seconds between this [Date] and another given [Date].
 *
 * @param other the other date
 */
fun Date.secondsBetween(other: Date): Long {
    // Positive when other is later. convert truncates toward zero, e.g. 1999 ms gives 1 and -1999
    // ms gives -1.
    val diff = other.time - this.time
    return TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS)
}

/**
 * The number of minutes between this [Date] and another given [Date].
 *
 * @param other the other date
 */
fun Date.minutesBetween(other: Date): Long {
    val diff = other.time - this.time
    return TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS)
}

/**
 * Format the time elapsed since this date as "HH:mm:ss" string
 */
fun Date.formatElapsed(): String {
    // Hours are not capped at 24, e.g. 90061 s formats as "25:01:01".
    val seconds = (System.currentTimeMillis() - time) / 1000
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return String.format(Locale.ENGLISH, "%02d:%02d:%02d", h, m, s)
}

/**
 * Add a value to date.
 */
fun Date.addMinutes(minutes: Int?): Date {
    // A null amount returns this same instance unchanged.
    if (minutes == null) {
        return this
    }
    return Calendar.getInstance().apply {
        time = this@addMinutes
        add(Calendar.MINUTE, minutes)
    }.time
}

/**
 * Add a value to date.
 */
fun Date.addDays(days: Int?): Date {
    if (days == null) {
        return this
    }
    return Calendar.getInstance().apply {
        time = this@addDays
        add(Calendar.DATE, days)
    }.time
}

/**
 * Set date of given date to midnight.
 */
fun Date.startOfDay(): Date {

    // Midnight in the device's default time zone.
    return Calendar.getInstance().apply {
        time = this@startOfDay
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time
}

/**
 * Set time of given date to the last millisecond of the day.
 */
fun Date.endOfDay(): Date {

    return Calendar.getInstance().apply {
        time = this@endOfDay
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 999)
    }.time
}


/**
 * Checks if two dates are on the same day ignoring time.
 */
fun Date.isSameDay(date: Date?): Boolean {
    // A null date is never the same day.
    if (date == null) {
        return false
    }
    val day1 = Calendar.getInstance().apply {
        time = this@isSameDay
    }
    val day2 = Calendar.getInstance().apply {
        time = date
    }

    // Fields are read in the default time zone, so the result can change with the zone.
    return day1[Calendar.YEAR] == day2[Calendar.YEAR] &&
            day1[Calendar.MONTH] == day2[Calendar.MONTH] &&
            day1[Calendar.DATE] == day2[Calendar.DATE]
}

// SimpleDateFormat is not thread-safe: the busy-time queries format their dates on several IO threads at once.
fun Date.formatIsoUtc() = synchronized(isoUtcFormat) { isoUtcFormat.format(this) }

fun Date.hoursMinutes(): Pair<Int, Int> {
    val cal = Calendar.getInstance().apply {
        time = this@hoursMinutes
    }
    return cal[Calendar.HOUR_OF_DAY] to cal[Calendar.MINUTE]
}

/**
 * Start of the day in the system zone, so the instant depends on the device zone.
 */
fun LocalDate.toDate(): Date {
    return Date.from(atStartOfDay(ZoneId.systemDefault()).toInstant())
}

fun Date.toLocalDate2(): LocalDate {
    return toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
}

private fun String.normalizeIsoString(): String {
    // 1. a UTC date string like "2021-12-20T08:00:00.000Z" does not match the parsing pattern,
    //    so the "Z" is replaced by "+0000"
    // 2. a date string without milliseconds gets ".000" inserted before the offset
    return this
        .run {
            if (endsWith("Z")) {
                removeSuffix("Z") + "+0000"
            } else {
                this
            }
        }
        .run {
            if (!contains(".")) {
                // This runs after the "Z" replacement, so "2021-12-20T08:00:00Z" becomes
                // "2021-12-20T08:00:00.000+0000". "+01:00" without millis becomes ".000+01:00".
                replace("([+-]\\d{2}:?\\d{2})$".toRegex(), ".000$1")
            } else {
                this
            }
        }
}

fun String.parseIsoDate(): Date {
    return try {
        synchronized(isoOffsetFormat) { isoOffsetFormat.parse(normalizeIsoString())!! }
    } catch (e: ParseException) {
        Log.e("DateUtils", "invalid date format", e)
        // Rethrown after logging, so callers still get the ParseException.
        throw e
    }
}

fun Date.formatTimeAgo(): String {
    // Negative when this date is in the past.
    val durationInMinutes = Date().minutesBetween(this)
    val isPast = durationInMinutes < 0
    val dur = abs(durationInMinutes).toInt()
    // Example: 1500 min shows only 1 day. 125 min shows 2 h and 5 min. 120 min shows only hours. 0
    // min still shows "0" minutes so the text is never empty.
    val durationDays = (dur / 24 / 60).takeIf { it > 0 }?.let { days ->
        AppUtils.res(R2.StyleResourceIds.duration_days, days) + " "
    }
    // if its days, we ignore minutes and hours
    val durationHours = (if (durationDays == null) ((dur / 60) % 24).takeIf { it > 0 }
    else null)?.let { hours ->
        AppUtils.res(R2.StyleResourceIds.duration_hours, hours) + " "
    }
    // if its days, we ignore minutes and hours
    val durationMinutes = (if (durationDays == null) (dur % 60).takeIf { it > 0 || dur == 0 }
    else null)?.let { minutes ->
        AppUtils.res(R2.StyleResourceIds.duration_minutes, minutes)
    }

    val duration = listOfNotNull(durationDays, durationHours, durationMinutes).joinToString("")

    val timeText = AppUtils.resString(if (isPast) R2.StringIds.time_ago else R2.StringIds.time_in)
    // A bool resource decides whether the word goes after the duration.
    return if (isPast && AppUtils.resBoolean(R2.BoolResourceIds.time_ago_after_duration)) {
        "$duration $timeText"
    } else {
        "$timeText $duration"
    }
}
