/*
 * Loads drawer element groups for a root element type from Realm: it queries configs by type and
 * custom navigation value, picks one config, and returns a detached copy of its elements.
 */
package app.drawer.data

import app.realm.model.ElementGroup
import app.realm.model.RootElement
import app.res.StringProvider
import io.realm.Realm
import io.realm.RealmResults
import java.util.Date
import javax.inject.Inject
import javax.inject.Provider

open class DrawerItemRepository @Inject constructor(
    private val customNavigationValueProvider: StringProvider?,
    private val realmProvider: Provider<Realm>
) : DrawerItemSource {

    companion object

    /**
     * Matches on the given custom value; if nothing matches, it retries once with a null custom
     * value, so the recursion is never more than one level deep.
     */
    private fun queryConfigs(realm: Realm, type: RootElement.Type, customValue: String?): RealmResults<RootElement> {
        val configRealmResults = realm.where(RootElement::class.java)
            .equalTo(RootElement::typeString.name, type.name)
            .equalTo(RootElement::customValue.name, customValue)
            .findAll()

        // fall back to the configs without a custom value
        return if (configRealmResults.isEmpty() && customValue != null) queryConfigs(realm, type, null) else configRealmResults
    }

    /**
     * A null or undated config loses; on a tie config1 is kept, so the earlier config in the
     * results wins.
     */
    private fun newerConfig(config1: RootElement?, config2: RootElement?): RootElement? {
        return when {
            config1 == null || config1.fromUtcDateTime == null -> config2
            config2 == null || config2.fromUtcDateTime == null -> config1
            config2.fromUtcDateTime!!.after(config1.fromUtcDateTime) -> config2
            else -> config1
        }
    }

    private fun findDrawerItems(realm: Realm, type: RootElement.Type): RealmResults<ElementGroup>? {
        val drawerConfigs = queryConfigs(realm, type, customValue = customNavigationValueProvider?.get())
        // A single match is returned without checking its start time.
        if (drawerConfigs.size == 1) return drawerConfigs[0]?.elements

        val now = Date()
        // Keeps only configs that have already started, meaning those with no start time or a
        // start before now.
        val availableDrawerConfigs = drawerConfigs.filter { drawerConfig ->
            isValidAt(drawerConfig, now)
        }

        // choose newest config
        val newestDrawerConfig = availableDrawerConfigs.fold<RootElement, RootElement?>(null) { config1, config2 ->
            newerConfig(config1, config2)
        }
        // Null when no config remains, for example when every config starts in the future.
        return newestDrawerConfig?.elements
    }

    private fun isValidAt(drawerConfig: RootElement, date: Date): Boolean {
        return drawerConfig.fromUtcDateTime?.let {date.after(it)} ?: true
    }

    override fun getDrawerItems(type: RootElement.Type): List<ElementGroup>? {
        if (type == RootElement.Type.UNDEFINED) return null
        // copyFromRealm detaches the objects, so the returned list stays usable after use closes
        // the Realm.
        realmProvider.get().use { realm ->
            return findDrawerItems(realm, type)?.let { realm.copyFromRealm(it) }
        }
    }
}
