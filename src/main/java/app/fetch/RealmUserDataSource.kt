/*
 * A mapper context that gives mappers a `Provider` for Realm instances.
 */
package app.fetch

import io.realm.Realm
import javax.inject.Inject
import javax.inject.Provider

public class RealmUserDataSource @Inject constructor(
    internal val realmProvider: Provider<Realm>
) : MapperContext
