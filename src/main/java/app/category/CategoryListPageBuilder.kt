/*
 * Creates a CategoryListPage from an injected provider and gives it the category type and item id
 * it needs before loading or tracking; both setters return the builder for chaining and must be
 * called before build.
 */
package app.category

import app.catalog.Category
import app.catalog.CategoryType
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder
import javax.inject.Inject
import javax.inject.Provider

class CategoryListPageBuilder @Inject constructor(pageItemProvider: Provider<CategoryListPage>) : BaseListBuilder<CategoryListPageBuilder, CategoryListPage, Category>(pageItemProvider) {
    private var categoryType: CategoryType? = null
    private var categorizedItemId: String? = null
    fun categorizedItemId(categorizedItemId: String): CategoryListPageBuilder {
        this.categorizedItemId = categorizedItemId
        return this
    }

    fun categoryType(categoryType: CategoryType): CategoryListPageBuilder {
        this.categoryType = categoryType
        return this
    }

    /**
     * The page is created first, then both values are checked; a missing one throws
     * IllegalArgumentException with its message, so the page is never configured.
     */
    public override fun build(): CategoryListPage {
        val page: CategoryListPage = super.build()
        require(categoryType != null) { "category type must be set" }
        require(categorizedItemId != null) { "categorizedItemId must be set" }
        categoryType?.let { page.categoryType = it }
        categorizedItemId?.let { page.categorizedItemId = it }
        return page
    }
}
