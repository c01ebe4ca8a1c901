/*
 * Builds MatchRequestListPage instances through the injected provider, which it hands to the
 * PageItemBuilder base.
 */
package matchrequest

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class MatchRequestListPageFactory @Inject constructor(
    pageItemProvider: Provider<MatchRequestListPage>
) : PageItemBuilder<MatchRequestListPageFactory, MatchRequestListPage>(pageItemProvider)
