package booking

import app.data.EntityFlag
import app.data.Identifiable
import app.data.Repository
import app.data.RepositoryBuilder
import app.errors.DataSourceException
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery
import java.util.EnumSet

/**
 * A stored entity that records which data sources delivered it and whether the last write
 * confirmed it (the demo products and their lending sessions).
 */
interface SourceFlagged : Identifiable {
    /** The data sources, as an EntityFlag bitmask. */
    var dataSources: Int
    var confirmed: Boolean
    var active: Boolean
}

/**
 * The Realm repository that RealmCache builds for each write of [type]: saving confirms an entity
 * and adds the builder's data source to it; the unconfirmed entities lose that source and are
 * deleted once they have none, as the other repositories do.
 */
class SourceFlaggedRepository<T> internal constructor(
    private val type: Class<T>,
    val realm: Realm,
    private val ownsRealm: Boolean,
    private val dataSource: EntityFlag?,
) : Repository<T> where T : RealmModel, T : SourceFlagged {

    class Builder<T>(private val type: Class<T>) :
        RepositoryBuilder<Builder<T>, SourceFlaggedRepository<T>, Realm> where T : RealmModel, T : SourceFlagged {
        private var realm: Realm? = null
        private var flag: EntityFlag? = null

        override fun withRealm(realm: Realm?): Builder<T> = apply { this.realm = realm }

        override fun withFlag(flag: EntityFlag?): Builder<T> = apply { this.flag = flag }

        /** Without a given realm, the repository opens the default one and closes it itself. */
        override fun build(): SourceFlaggedRepository<T> {
            val given = realm
            return if (given != null) {
                SourceFlaggedRepository(type, given, false, flag)
            } else {
                SourceFlaggedRepository(type, Realm.getDefaultInstance(), true, flag)
            }
        }
    }

    private fun inTransaction(block: (Realm) -> Unit) {
        if (realm.isInTransaction) block(realm) else realm.executeTransaction { block(it) }
    }

    private fun sourcesOf(entity: T): EnumSet<EntityFlag> = EntityFlag.parseBitmask(entity.dataSources)

    override fun save(data: T) {
        inTransaction { r ->
            val sources = sourcesOf(data)
            if (dataSource == null && sources.isEmpty()) {
                throw DataSourceException("there is no data source specified for the given entity: " + data.id)
            }
            dataSource?.let { sources.add(it) }
            data.dataSources = EntityFlag.getBitmask(sources)
            data.confirmed = true
            data.active = true
            r.copyToRealmOrUpdate(data)
        }
    }

    override fun getUnconfirmed(): List<T> = deleteUnconfirmed(realm.where(type))

    override fun handleUnconfirmedIds(confirmedIds: Collection<String>): List<T> =
        deleteUnconfirmed(realm.where(type).`in`("realmId", confirmedIds.toTypedArray()))

    /**
     * The unconfirmed entities lose this repository's data source; those left without any are
     * deleted, and copies of them are returned.
     */
    private fun deleteUnconfirmed(query: RealmQuery<T>): List<T> {
        val source = dataSource ?: throw DataSourceException("handleUnconfirmedData needs a data source")
        val deleted = ArrayList<T>()
        inTransaction { r ->
            for (entity in query.equalTo("confirmed", false).findAll().toList()) {
                val sources = sourcesOf(entity)
                sources.remove(source)
                entity.dataSources = EntityFlag.getBitmask(sources)
                if (sources.isEmpty()) {
                    deleted.add(r.copyFromRealm(entity))
                    io.realm.RealmObject.deleteFromRealm(entity)
                }
            }
        }
        return deleted
    }

    override fun setEnabledForAll(enabled: Boolean) {
        setEnabled(enabled, realm.where(type))
    }

    override fun setEnabledByIds(enabled: Boolean, ids: Collection<String>) {
        setEnabled(enabled, realm.where(type).`in`("realmId", ids.toTypedArray()))
    }

    /** Only the entities of this repository's data source change, when it has one. */
    private fun setEnabled(enabled: Boolean, query: RealmQuery<T>) {
        inTransaction {
            for (entity in query.findAll()) {
                if (dataSource != null && !sourcesOf(entity).contains(dataSource)) continue
                entity.active = enabled
                entity.confirmed = enabled
            }
        }
    }

    /** Deletes the stored entities that lack one of [requiredFields] (a link or value they cannot be shown without). */
    fun deleteInvalidEntries(vararg requiredFields: String) {
        if (requiredFields.isEmpty()) return
        inTransaction { r ->
            var query = r.where(type).isNull(requiredFields[0])
            for (field in requiredFields.drop(1)) query = query.or().isNull(field)
            val invalid = query.findAll()
            for (entity in invalid) android.util.Log.w(type.simpleName, "deleting invalid entry: " + entity.id)
            invalid.deleteAllFromRealm()
        }
    }

    override fun close() {
        if (ownsRealm) realm.close()
    }
}
