package app.extensions

import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * P10's day view (J50) asks for each invitee's busy times of three days at once, each query on its own IO thread; each
 * must carry its own day. formatIsoUtc, which writes the queries' dates, shares one formatter among those threads.
 * P9's participants and contacts (J41-J43) read their connections' dates with parseIsoDate on two threads at once.
 */
class IsoUtcFormatRulesTest {
    @Test
    fun datesFormattedOnSeveralThreadsAtOnceKeepTheirOwnDay() {
        val days = (0 until 8).map { Date.from(java.time.Instant.parse("2027-05-1${it}T00:00:00Z")) }
        val pool = Executors.newFixedThreadPool(days.size)
        try {
            val results = pool.invokeAll(days.map { day -> Callable { (0 until 2000).map { day.formatIsoUtc() }.toSet() } })
            days.forEachIndexed { i, day -> assertEquals(setOf("2027-05-1${i}T00:00:00.000Z"), results[i].get()) }
        } finally {
            pool.shutdown()
        }
    }

    @Test
    fun datesParsedOnSeveralThreadsAtOnceKeepTheirOwnDay() {
        val texts = (0 until 8).map { "2027-05-1${it}T00:00:00.000Z" }
        val pool = Executors.newFixedThreadPool(texts.size)
        try {
            val results = pool.invokeAll(texts.map { text -> Callable { (0 until 2000).map { text.parseIsoDate().formatIsoUtc() }.toSet() } })
            texts.forEachIndexed { i, text -> assertEquals(setOf(text), results[i].get()) }
        } finally {
            pool.shutdown()
        }
    }
}
