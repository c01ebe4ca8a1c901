package app.catalog2

import app.catalog.Category
import app.catalog.CategoryType
import app.result.DataResult

public interface TypeSource {

    /**
     * The payload type is covariant and nullable, so callers must handle a null list.
     */
    public suspend fun fetchTypes(type: CategoryType): DataResult<out List<Category>?>
}
