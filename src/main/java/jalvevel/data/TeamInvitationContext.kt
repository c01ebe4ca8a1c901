/*
 * Injected MapperContext that pairs a CatalogRepository for user lookups with a Provider of Realm
 * instances.
 */
package jalvevel.data

import app.fetch.MapperContext
import app.result.CatalogRepository
import io.realm.Realm
import javax.inject.Inject
import javax.inject.Provider

class TeamInvitationContext @Inject constructor(
    val userRepository: CatalogRepository,
    val realmProvider: Provider<Realm>,
) : MapperContext
