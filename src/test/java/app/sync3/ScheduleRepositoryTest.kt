package app.sync3

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.content.RealmUtils
import app.content.UserContentType
import app.data.SyncMarker
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Favourites written through the user content repository, as the favourite sync writes them, come back by query. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScheduleRepositoryTest {

    /** What FavoriteManager and PersistFavoriteCoroutine do in one transaction: find the entry, else upsert it, then mark it. */
    private fun saveFavorite(realm: Realm, id: String, marker: SyncMarker) = realm.executeTransaction { r ->
        val repository = ScheduleRepository.builder().withRealm(r).build()
        val entry = repository.findRelated(id) { it.typeEnum == UserContentType.EXHIBITOR }
            ?: repository.upsert(ScheduleEntry().apply {
                assignLocalId("EXHIBITOR/$id"); assignType(UserContentType.EXHIBITOR); assignTitle(id)
            })
        entry.setTrigger(marker)
        repository.close()
    }

    @Test
    fun favouritesAreUpsertedByTheirIdAndReadBack() {
        Realm.init(ApplicationProvider.getApplicationContext())
        val configuration = RealmConfiguration.Builder().name("schedule-test.realm").allowWritesOnUiThread(true).build()
        Realm.deleteRealm(configuration)
        Realm.getInstance(configuration).use { realm ->
            saveFavorite(realm, "ex-1", SyncMarker(1_000, false))
            saveFavorite(realm, "ex-2", SyncMarker(1_000, false))
            saveFavorite(realm, "ex-2", SyncMarker(2_000, true)) // removed again: the same entry is marked

            assertEquals(listOf("ex-1"), RealmUtils.findFavoriteNames(realm, UserContentType.EXHIBITOR))
            assertEquals(2L, realm.where(ScheduleEntry::class.java).count())

            // an unmanaged copy under a stored id is not added again: the stored entry comes back
            val repository = ScheduleRepository.builder().withRealm(realm).build()
            val again = repository.upsert(ScheduleEntry().apply { assignLocalId("EXHIBITOR/ex-2") })
            assertEquals(2_000L, again.timestamp)
            assertTrue(again.isConfirmed && again.isManaged)
            assertEquals(2L, realm.where(ScheduleEntry::class.java).count())
            assertNull(repository.findRelated("ex-3") { true })
            assertTrue(repository.findRelated("ex-1") { it.typeEnum == UserContentType.EXHIBITOR }!!.isPending)
        }
    }
}
