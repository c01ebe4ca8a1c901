package customentity.parser

import androidx.test.core.app.ApplicationProvider
import app.customentity.CustomEntity
import io.realm.Realm
import io.realm.RealmConfiguration
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import jobs.LocalServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * CustomEntityParser reads a custom entities file: an item whose cats hold a child
 * other than cat is read to its end, and the import finishes with the item saved (it used to loop on that child).
 */
@RunWith(RobolectricTestRunner::class)
class CustomEntitiesFileRulesTest : LocalServerTest() {

    @Test
    fun anOtherChildInCatsEndsTheImport() {
        val file = File.createTempFile("sfi", ".xml").apply {
            deleteOnExit()
            writeText("""
                <?xml version="1.0" encoding="UTF-8"?>
                <customentities><items>
                <item id="sfi-1" domainObjectKind="ORGANIZATION_LINK" domainObjectId="org-1"><properties><title>Winching course</title></properties><cats><note/></cats></item>
                </items></customentities>
            """.trimIndent())
        }
        Realm.init(ApplicationProvider.getApplicationContext())
        val configuration = RealmConfiguration.Builder().name("sfi-test.realm").allowWritesOnUiThread(true).build()
        Realm.deleteRealm(configuration)
        // The import runs on a thread of its own, so a parser that stops advancing fails the test instead of hanging it.
        val executor = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }
        val keys = executor.submit<List<String?>> {
            Realm.getInstance(configuration).use { realm ->
                realm.executeTransaction { assertTrue(CustomEntityParser.importCustomEntities(file.path, it)) }
                realm.where(CustomEntity::class.java).findAll().map { it.key }
            }
        }.get(60, TimeUnit.SECONDS)
        assertEquals(listOf("sfi-1"), keys)
    }
}
