package app.pageitems2

import evlalor.SectionsItemBuilder
import javax.inject.Inject
import javax.inject.Provider

/**
 * Adds nothing of its own; all building comes from SectionsItemBuilder.
 */
class DiscoverPageItemFactory @Inject constructor(pageItemProvider: Provider<DiscoverPageItem>) : SectionsItemBuilder<DiscoverPageItem>(pageItemProvider)
