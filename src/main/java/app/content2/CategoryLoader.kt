/*
 * Reads category items for a list of sub-category bindings. Only bindings marked selected
 * contribute their category keys, and RealmUtils.combineCategoryIds turns those keys into the id
 * set to query. Category rows with those ids and the given type are then read in orderKey order.
 * getBadges returns exactly what loadCategories returns.
 */
package app.content2

import app.catalog.Category
import app.catalog.CategoryType
import app.catalog.RealmTypedItem
import app.catalog.SubCategory
import app.content.RealmUtils
import app.extensions.copyListFromRealm
import io.realm.Realm
import javax.inject.Inject
import javax.inject.Provider

/**
 * Loads the typed items of the categories of the selected category bindings, sorted by order key.
 */
class CategoryLoader @Inject constructor(private val realmProvider: Provider<Realm>) {

    /** The badges of list cells: the same as loadCategories. */
    fun getBadges(categoryBindings: List<SubCategory>, categoryType: CategoryType): List<RealmTypedItem> =
        loadCategories(categoryBindings, categoryType)

    fun loadCategories(categoryBindings: List<SubCategory>, categoryType: CategoryType): List<RealmTypedItem> {
        return when {
            // An empty binding list returns at once without opening a Realm. A non-empty list with
            // no selected bindings still runs the query, with an empty key list.
            categoryBindings.isEmpty() -> emptyList()
            else -> {
                // use closes the Realm when the block ends, which is why copyListFromRealm is
                // applied inside the block.
                realmProvider.get().use { realm ->
                    val selectedSubCategories = categoryBindings.filter { it.isSelected }
                    val selectedCategoryIds = selectedSubCategories.map { it.category.key }
                    val combinedIds = RealmUtils.combineCategoryIds(realm, selectedCategoryIds, categoryType)
                    // mapNotNull drops every category whose D9() gives null, so the result can be
                    // shorter than the matched rows.
                    val typedItems = realm.where(Category::class.java)
                            .`in`("categoryId", combinedIds)
                            .equalTo("categoryTypeName", categoryType.name)
                            .sort("orderKey")
                            .findAll()
                            .mapNotNull { it.D9() }
                    typedItems.copyListFromRealm()
                }
            }
        }
    }
}
