/*
 * Declares a suspending lookup of categories for one type, returned as a DataResult.
 */
package app.catalog3

import app.catalog.Category
import app.catalog.CategoryType
import app.result.DataResult

interface CategoryService {
    suspend fun getCategories(type: CategoryType): DataResult<List<Category>>
}
