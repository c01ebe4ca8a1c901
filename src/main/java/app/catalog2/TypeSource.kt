/*
 * Declares one suspend fetch of the categories of a given CategoryType, wrapped in DataResult.
 */
package app.catalog2

import app.catalog.Category
import app.catalog.CategoryType
import app.result.DataResult

public interface TypeSource {

    public suspend fun fetchTypes(type: CategoryType): DataResult<List<Category>>
}
