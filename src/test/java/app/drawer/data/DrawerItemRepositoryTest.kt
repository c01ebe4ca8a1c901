/*
 * The test writes four configurations into a freshly deleted named Realm and then queries them
 * through DrawerItemRepository, which opens that Realm through the supplied lambda. It checks
 * which drawer configuration is picked by its start date, that the result comes back unmanaged,
 * and how a dashboard configuration is matched through the StringProvider.
 */
package app.drawer.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.realm.model.ConfigEntry
import app.realm.model.ElementGroup
import app.realm.model.RootElement
import app.res.StringProvider
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

/** What is written to the local store comes back through the drawer repository's query. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DrawerItemRepositoryTest {

    /**
     * Returns the group, whose parent is the root, so copying the groups also stores their roots
     * and entries. Ids are derived from id; for example, "new" with "Map" gives "new-group" and
     * "new-Map".
     */
    private fun config(type: RootElement.Type, id: String, customValue: String?, from: Date?, vararg names: String) =
        RootElement().apply {
            realmId = id
            this.type = type
            this.customValue = customValue
            fromUtcDateTime = from
        }.let { root ->
            ElementGroup().apply {
                realmId = "$id-group"
                parent = root
                names.forEach { n -> entries.add(ConfigEntry().apply { realmId = "$id-$n"; name = n }) }
            }
        }

    @Test
    fun drawerItemsOfTheNewestValidConfigComeBackFromTheStore() {
        Realm.init(ApplicationProvider.getApplicationContext())
        val configuration = RealmConfiguration.Builder().name("drawer-test.realm").allowWritesOnUiThread(true).build()
        // Deleting the Realm first means each run starts with an empty store.
        Realm.deleteRealm(configuration)
        Realm.getInstance(configuration).use { realm ->
            realm.executeTransaction {
                it.copyToRealmOrUpdate(listOf(
                    config(RootElement.Type.NAVIGATION_DRAWER, "old", null, Date(1_000), "Home"),
                    config(RootElement.Type.NAVIGATION_DRAWER, "new", null, Date(2_000), "Exhibitors", "Map"),
                    config(RootElement.Type.NAVIGATION_DRAWER, "later", null, Date(Long.MAX_VALUE / 2), "Soon"),
                    config(RootElement.Type.DASHBOARD, "dash", "brand", null, "Tiles")))
            }
        }
        // With no StringProvider, only configurations without a custom value can match.
        val repository = DrawerItemRepository(null) { Realm.getInstance(configuration) }

        val drawer = repository.getDrawerItems(RootElement.Type.NAVIGATION_DRAWER)!!
        // The test expects "new" (start 2000) to win over "old" (1000), and "later", whose start
        // lies far in the future, to be left out.
        assertEquals(listOf("Exhibitors", "Map"), drawer.single().entries.map { it.name })
        assertFalse(drawer.single().isManaged)

        // no config without a custom value: the dashboard's own one is not found
        assertNull(repository.getDrawerItems(RootElement.Type.DASHBOARD))
        // A provider returning "brand" matches the dashboard's custom value.
        val branded = DrawerItemRepository(object : StringProvider { override fun get() = "brand" }) { Realm.getInstance(configuration) }
        assertEquals(listOf("Tiles"), branded.getDrawerItems(RootElement.Type.DASHBOARD)!!.single().entries.map { it.name })
        assertNull(repository.getDrawerItems(RootElement.Type.UNDEFINED))
    }
}
