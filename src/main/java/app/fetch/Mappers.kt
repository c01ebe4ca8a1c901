/*
 * Lifts a single-item `NetworkMapper` to lists or paged results. The lifted mapper reuses the same
 * context and passes it as the receiver to the element mapper, and paging keeps `nextToken`
 * unchanged.
 */
package app.fetch

import app.result.PaginatedResult2

public fun <MC : MapperContext, ApiT, DomainT> NetworkMapper<MC, ApiT, DomainT>.mapList() =
    NetworkMapper<MC, List<ApiT>, List<DomainT>>(
        mapperContext,
        { apiList ->
            apiList.map { mapApiToDomain(this, it) }
        }
    )

public fun <MC : MapperContext, ApiT, DomainT> NetworkMapper<MC, ApiT, DomainT>.mapPagedResult() =
    NetworkMapper<MC, PaginatedResult2<ApiT>, PaginatedResult2<DomainT>>(
        mapperContext,
        { apiPage ->
        PaginatedResult2(
            apiPage.items.map { mapApiToDomain(this, it) },
            apiPage.nextToken
        )
    }
)
