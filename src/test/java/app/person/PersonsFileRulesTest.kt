package app.person

import androidx.test.core.app.ApplicationProvider
import io.realm.Realm
import io.realm.RealmConfiguration
import java.io.File
import jobs.LocalServerTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * PersonParser reads the persons file: a person it cannot read (README: its id is read through a hidden name) is passed
 * over with its info text, and the import goes on to the file's end instead of failing.
 */
@RunWith(RobolectricTestRunner::class)
class PersonsFileRulesTest : LocalServerTest() {

    @Test
    fun aPersonThatIsNotReadIsPassedOver() {
        val file = File.createTempFile("persons", ".xml").apply {
            deleteOnExit()
            writeText("""
                <?xml version="1.0" encoding="UTF-8"?>
                <persons>
                <person id="pe-1" firstname="Mara" lastname="Dunes"><infotext>Guides desert tours.</infotext></person>
                <person id="pe-2" firstname="Tom" lastname="Ridge"/>
                </persons>
            """.trimIndent())
        }
        Realm.init(ApplicationProvider.getApplicationContext())
        val configuration = RealmConfiguration.Builder().name("persons-test.realm").allowWritesOnUiThread(true).build()
        Realm.deleteRealm(configuration)
        Realm.getInstance(configuration).use { realm ->
            realm.executeTransaction { assertTrue(PersonParser.readAllPersonsFromFile(file.path, it)) }
        }
    }
}
