/*
 * Implements the category lookup by passing the requested type straight to the injected
 * TypeSource.
 */
package app.catalog3

import app.catalog.Category
import app.catalog.CategoryType
import app.catalog2.TypeSource
import app.result.DataResult
import javax.inject.Inject

class CategoryServiceImpl @Inject constructor(
    private val categoryRepository: TypeSource
) : CategoryService {

    /**
     * Any error result or thrown exception from fetchTypes reaches the caller unchanged.
     */
    override suspend fun getCategories(type: CategoryType): DataResult<List<Category>> =
        categoryRepository.fetchTypes(type)
}
