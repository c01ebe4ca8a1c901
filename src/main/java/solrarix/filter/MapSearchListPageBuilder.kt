/*
 * Collects entity types and hall ids through chained with-calls, then build adds them to the page
 * returned by the base builder. Both with-methods must be called first, or requireNotNull throws
 * IllegalArgumentException.
 */
package solrarix.filter

import app.pages.PageItemBuilder
import de.elmenex.messeapp.core.legacy.pageitem.list.MapSearchListPageItem
import javax.inject.Inject
import javax.inject.Provider

class MapSearchListPageBuilder @Inject constructor(
    pageItemProvider: Provider<MapSearchListPage>,
) : PageItemBuilder<MapSearchListPageBuilder, MapSearchListPage>(pageItemProvider) {

    private var entityTypes: Array<MapSearchListPageItem.EntityType>? = null
    private var hallIds: Array<String>? = null

    override fun build(): MapSearchListPage {
        val entityTypes = requireNotNull(this.entityTypes) { "entityTypes must be set" }
        val hallIds = requireNotNull(this.hallIds) { "hallIds must be set" }
        // The checked local copies are assigned to the page before it is returned.
        return super.build().also { page ->
            page.entityTypes = entityTypes
            page.hallIds = hallIds
        }
    }

    /**
     * Copies the vararg into a new array, so later changes to an array the caller spread in do not
     * reach the builder. Calling it with no arguments stores an empty array, which still passes
     * the check in build.
     */
    fun withEntityTypes(vararg entityTypes: MapSearchListPageItem.EntityType) =
        apply { this.entityTypes = entityTypes.toList().toTypedArray() }

    /**
     * Returns the builder through apply so calls can be chained, and copies the array in the same
     * way as withEntityTypes.
     */
    fun withHallIds(vararg hallIds: String) =
        apply { this.hallIds = hallIds.toList().toTypedArray() }
}
