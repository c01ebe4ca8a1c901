/*
 * Writes an indented events XML file, opens an emptied Realm, stores one exhibitor, then parses
 * the file with EventParser inside a transaction and reads the stored date back as a
 * CachedAccount. The exhibitor is stored before parsing so the date's orga idref has an exhibitor
 * to point to; the check is that the date's exhibitors list holds exactly that id.
 */
package app.event2

import androidx.test.core.app.ApplicationProvider
import app.event4.CachedAccount
import app.exhibitor2.ExhibitorRealm
import io.realm.Realm
import io.realm.RealmConfiguration
import java.io.File
import jobs.LocalServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * P5's programme comes from the served events file, read by EventParser in the first download: a file written with
 * line breaks and indentation inside a session is read whole, and a session keeps the exhibitors its orgas name.
 */
@RunWith(RobolectricTestRunner::class)
class EventsFileRulesTest : LocalServerTest() {

    @Test
    fun anIndentedEventsFileIsReadWholeWithItsSessionsExhibitors() {
        val file = File.createTempFile("events", ".xml").apply {
            deleteOnExit()
            // trimIndent drops the shared leading spaces and the blank first and last lines, so
            // the declaration starts the file while the nested lines keep their breaks and
            // relative indentation.
            writeText("""
                <?xml version="1.0" encoding="UTF-8"?>
                <events webrepBaseUrl="">
                  <event id="ev-1" name="Desert Driving Basics" start="2027-05-14" end="2027-05-14" location="Hall A">
                    <dates>
                      <date id="ed-1" name="Desert Driving Basics" date="2027-05-14" start="10:00" end="11:00" location="Hall A" startdatetime="2027-05-14 10:00" enddatetime="2027-05-14 11:00">
                        <orgas>
                          <orga idref="ex-1"/>
                        </orgas>
                      </date>
                    </dates>
                  </event>
                </events>
            """.trimIndent())
        }
        Realm.init(ApplicationProvider.getApplicationContext())
        val configuration = RealmConfiguration.Builder().name("events-test.realm").allowWritesOnUiThread(true).build()
        // Clears any file left by an earlier run, so the lookup sees only what this test writes.
        Realm.deleteRealm(configuration)
        Realm.getInstance(configuration).use { realm ->
            realm.executeTransaction { it.insertOrUpdate(ExhibitorRealm().apply { id = "ex-1"; name = "Dune Outfitters" }) }
            realm.executeTransaction { assertTrue(EventParser.readAllEventsFromFile(file.path, it)) }
            val session = realm.where(CachedAccount::class.java).equalTo("realmId", "ed-1").findFirst()
            assertEquals(listOf("ex-1"), session?.exhibitors?.map { it.id })
        }
    }
}
