package app.fetch

import app.data.EntityFlag
import app.data.Repository
import app.data.RepositoryBuilder
import app.result.PaginatedResult2
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery
import javax.inject.Provider

/**
 * Realm-backed cache.
 *
 * API payloads are mapped to [DataT] objects and saved through a [Repository];
 * stored [DataT] objects are mapped to [DomainT] (or a caller-supplied result type)
 * while the Realm instance is still open. Every operation opens its own Realm
 * instance and closes it before returning.
 */
class RealmCache<ApiT : Any, DataT : RealmModel, DomainT : Any, MC : MapperContext>(
    /**
     * Provides the [Realm] instance that each operation opens and closes.
     */
    defaultRealmProvider: Provider<Realm>,

    /**
     * The concrete Realm model class for this cache. Used to build queries
     * via `realm.where(realmClass)`.
     */
    private val realmClass: Class<DataT>,

    /**
     * Flag passed to every [Repository] built for a write.
     */
    private val dataSource: EntityFlag,

    /**
     * Bidirectional mapping configuration. See [Mapper].
     */
    private val mappingConfig: Mapper<MC, ApiT, DataT, DomainT>,

    /**
     * Creates a fresh [RepositoryBuilder] for each write, so that the built
     * repository lives only for that single operation.
     */
    private val createPersistenceHelperBuilder: () -> RepositoryBuilder<*,*,Realm>,

    /**
     * When provided, a cached entity is considered a hit only when this predicate
     * returns `true`; when `null`, any stored entity counts as a hit.
     *
     * Applied to [DataT] objects before they are mapped.
     */
    private val isCacheHit: ((DataT) -> Boolean)?,
) {

    private val realmProvider: Provider<Realm> = defaultRealmProvider

    /**
     * Determines how unconfirmed flags are handled around a write transaction.
     */
    private sealed interface UnconfirmedMode {
        /** Do not modify any unconfirmed flags. */
        data object No : UnconfirmedMode
        /** Applies to all entities of the repository. */
        data object All : UnconfirmedMode
        /** Applies only to the entities with the given ids. */
        data class ForIds(val ids: List<String>) : UnconfirmedMode
    }

    /**
     * Applied inside the write transaction after the entities have been saved.
     */
    private fun prepareUnconfirmed(persistenceRealm: Repository<*>, handleUnconfirmedMode: UnconfirmedMode) {
        when (handleUnconfirmedMode) {
            UnconfirmedMode.No -> {}
            UnconfirmedMode.All -> {
                persistenceRealm.getUnconfirmed()
            }
            is UnconfirmedMode.ForIds -> {
                persistenceRealm.handleUnconfirmedIds(handleUnconfirmedMode.ids)
            }
        }
    }

    /**
     * Applied inside the write transaction before the entities are saved.
     */
    private fun finishUnconfirmed(persistenceRealm: Repository<*>, handleUnconfirmedMode: UnconfirmedMode) {
        when (handleUnconfirmedMode) {
            UnconfirmedMode.No -> {}
            UnconfirmedMode.All -> {
                persistenceRealm.setEnabledForAll(false)
            }
            is UnconfirmedMode.ForIds -> {
                persistenceRealm.setEnabledByIds(false, handleUnconfirmedMode.ids)
            }
        }
    }

    private fun <R> persistAndMap(
        toBePersisted: List<ApiT>?,
        handleUnconfirmedMode: UnconfirmedMode,
        mapToResult: (MC, DataT) -> R,
    ): List<R> {
        val mapping = mappingConfig
        // Results are built before `use` closes the Realm, because the managed DataT objects they
        // are mapped from cannot be read once it is closed.
        return realmProvider.get().use { realm ->
            val mappingScope = mapping.mapperContext
            // Perform mapping and persistence inside the Realm block
            buildList {
                // A new repository is built per call and closed by its own `use` before the Realm
                // instance is closed.
                createPersistenceHelperBuilder()
                    .withRealm(realm)
                    .withFlag(dataSource)
                    .build()
                    .use { persistenceRealm ->
                        realm.executeTransaction {
                            // The order is fixed: flags are switched off first, the payload is
                            // saved, and only then does prepareUnconfirmed run against the saved
                            // state.
                            finishUnconfirmed(persistenceRealm, handleUnconfirmedMode)
                            // A null or empty list saves nothing but still runs both flag steps;
                            // reset and run rely on this.
                            toBePersisted?.forEach { toBePersisted ->
                                with(mapping) {
                                    val dataObject = mappingScope.mapApiToData(toBePersisted)
                                    persistenceRealm.save(dataObject)
                                    // One result per payload item, in payload order; duplicate
                                    // items are saved twice and give two results.
                                    add(mapToResult(mappingScope, dataObject))
                                }
                            }
                            prepareUnconfirmed(persistenceRealm, handleUnconfirmedMode)
                        }
                    }
            }
        }
    }

    /**
     * "realmId" must match the field name in the Realm model; a mismatch only shows up when the
     * query runs.
     */
    private fun buildIdQuery(realm: Realm, id: String): RealmQuery<DataT> =
        realm.where(realmClass).equalTo("realmId", id)

    private fun buildIdsQuery(realm: Realm, ids: List<String>): RealmQuery<DataT> =
        realm.where(realmClass).`in`("realmId", ids.toTypedArray())

    private fun findById(id: String): DomainT? {
        val mapping = mappingConfig
        return realmProvider.get().use { realm ->
            val mappingScope = mapping.mapperContext
            // If several rows share the id, only the first one Realm returns is considered.
            val dataObj = buildIdQuery(realm, id).findFirst()
                ?: return@use null
            // A stored entity that fails isCacheHit is reported as null, the same as when no
            // entity is stored.
            if (isCacheHit == null || isCacheHit.invoke(dataObj)) {
                with(mapping) { mappingScope.mapDataToDomain(dataObj) }
            } else null
        }
    }

    private fun <R> findByIds(ids: List<String>?, mapToResult: (MC, DataT) -> R): List<R> {
        val mapping = mappingConfig
        return realmProvider.get().use { realm ->
            val mappingScope = mapping.mapperContext
            // A null list reads the whole table rather than nothing.
            val query = ids?.let { buildIdsQuery(realm, it) } ?: realm.where(realmClass)
            // The order is whatever Realm returns, not the order of ids, and ids with no stored
            // entity are skipped.
            query.findAll().asSequence()
                .filter { isCacheHit == null || isCacheHit.invoke(it) }
                .map { with(mapping) { mapToResult(mappingScope, it) } }
                .toList()
        }
    }

    /**
     * Returns a writer that saves a single entity without touching unconfirmed flags
     * and returns it mapped to [DomainT].
     */
    public fun singleWriter(): RemoteCall<ApiT, DomainT?> {
        return object: RemoteCall<ApiT, DomainT?> {
            override suspend fun send(payload: ApiT) =
                persistAndMap(listOf(payload), UnconfirmedMode.No, mappingConfig.mapDataToDomain).first()
            override suspend fun run() { }
        }
    }

    /**
     * Returns a writer for the entity with the given [id]; unconfirmed flags are
     * handled for that id only. [RemoteCall.run] applies the same handling without
     * saving anything.
     */
    public fun singleWriterForId(id: String): RemoteCall<ApiT, DomainT?> {
        return object: RemoteCall<ApiT, DomainT?> {
            override suspend fun send(payload: ApiT) =
                persistAndMap(listOf(payload), UnconfirmedMode.ForIds(listOf(id)), mappingConfig.mapDataToDomain).first()
            /**
             * Passing null applies the flag handling for this id without saving a payload.
             */
            override suspend fun run() { persistAndMap(null, UnconfirmedMode.ForIds(listOf(id)), mappingConfig.mapDataToDomain) }
        }
    }

    /**
     * Returns a paginated fetcher reading the entities whose `realmId` is in [ids]
     * (all entities when `null`). Saved pages keep the payload's next token and
     * leave unconfirmed flags untouched.
     *
     * Use [loaderForIdsMapped] when callers need [R] instances that differ from [DomainT].
     */
    fun loaderForIds(ids: List<String>? = null): SuspendFetcher<PaginatedResult2<ApiT>, PaginatedResult2<DomainT>> {
        return loaderForIdsMapped(ids, mappingConfig.mapDataToDomain)
    }

    public fun <R> loaderForIdsMapped(ids: List<String>?, mapToResult: (MC, DataT) -> R):
        SuspendFetcher<PaginatedResult2<ApiT>, PaginatedResult2<R>> {
        return object : SuspendFetcher<PaginatedResult2<ApiT>, PaginatedResult2<R>> {
            override suspend fun fetch(): PaginatedResult2<R> {
                val dataObjects = findByIds(ids, mapToResult)
                // Cached reads are not paged, so the next token is always null.
                return PaginatedResult2(dataObjects, null)
            }

            override suspend fun process(payload: PaginatedResult2<ApiT>): PaginatedResult2<R> {
                val dataObjects = persistAndMap(payload.items, UnconfirmedMode.No, mapToResult)
                // The payload's token is kept so the caller can request the next remote page;
                // flags are left untouched.
                return PaginatedResult2(dataObjects, payload.nextToken)
            }

            override suspend fun reset() {
                // nothing to reset
            }
        }
    }

    /**
     * Returns a fetcher for lists of entities whose `realmId` is in [ids] (all entities
     * when `null`).
     *
     * When [shouldHandleUnconfirmed] is set, unconfirmed flags are handled for [ids],
     * or for all entities when [ids] is `null`; otherwise they are left untouched.
     *
     * Use [listLoaderMapped] when callers need [R] instances that differ from [DomainT].
     */
    public fun listLoader(shouldHandleUnconfirmed: Boolean, ids: List<String>?):
            SuspendFetcher<List<ApiT>, List<DomainT>> {
        return listLoaderMapped(shouldHandleUnconfirmed, ids, mappingConfig.mapDataToDomain)
    }

    public fun <R> listLoaderMapped(
        shouldHandleUnconfirmed: Boolean,
        ids: List<String>?,
        mapToResult: (MC, DataT) -> R
    ): SuspendFetcher<List<ApiT>, List<R>> {
        return object : SuspendFetcher<List<ApiT>, List<R>> {
            override suspend fun fetch(): List<R> {
                return findByIds(ids, mapToResult)
            }

            private fun persist(data: List<ApiT>?): List<R> {
                // The ids are those captured when the loader was created; a non-null empty list
                // gives ForIds with no ids, not All.
                val handleUnconfirmedMode = when {
                    shouldHandleUnconfirmed ->
                        if (ids != null) {
                            UnconfirmedMode.ForIds(ids)
                        } else {
                            UnconfirmedMode.All
                        }
                    else -> UnconfirmedMode.No
                }
                return persistAndMap(data, handleUnconfirmedMode, mapToResult)
            }

            /**
             * Here reset saves nothing but still applies the flag handling chosen in persist.
             */
            override suspend fun reset() {
                // handles unconfirmed flags without saving anything
                persist(null)
            }

            override suspend fun process(payload: List<ApiT>): List<R> {
                return persist(payload)
            }
        }
    }


    /**
     * Returns the fetcher for the entity with the given [id].
     *
     * Saving handles unconfirmed flags for that id only; a stored entity is returned
     * only when it passes [isCacheHit].
     */
    public fun singleLoaderForId(id: String): SuspendFetcher<ApiT, DomainT?> {
        return object : SuspendFetcher<ApiT, DomainT?> {
            override suspend fun fetch(): DomainT? {
                return findById(id)
            }

            private fun persist(data: List<ApiT>?): DomainT? {
                val results = persistAndMap(
                    data,
                    UnconfirmedMode.ForIds(listOf(id)),
                    mappingConfig.mapDataToDomain
                )
                // firstOrNull covers reset, where the null payload yields an empty list.
                return results.firstOrNull()
            }

            override suspend fun process(payload: ApiT): DomainT? {
                return persist(listOf(payload))
            }

            override suspend fun reset() {
                // handles unconfirmed flags for the id without saving anything
                persist(null)
            }
        }
    }

    /**
     * The factory takes no Realm provider, so the implementation supplies one; isCacheHit defaults
     * to null, which makes every stored entity a hit.
     */
    interface RealmCacheFactory<ApiT : Any, DataT : RealmModel, DomainT : Any, MC : MapperContext> {
        fun create(
            realmClass: Class<DataT>,
            dataSource: EntityFlag,
            mappingConfig: Mapper<MC, ApiT, DataT, DomainT>,
            createPersistenceHelperBuilder: () -> RepositoryBuilder<*,*,Realm>,
            isCacheHit: ((DataT) -> Boolean)? = null,
        ): RealmCache<ApiT, DataT, DomainT, MC>
    }
}
