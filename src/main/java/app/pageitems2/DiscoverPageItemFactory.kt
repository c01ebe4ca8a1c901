package app.pageitems2

import evlalor.FendeNexItemBuilder
import javax.inject.Inject
import javax.inject.Provider

/**
 * Adds nothing of its own; all building comes from FendeNexItemBuilder.
 */
class DiscoverPageItemFactory @Inject constructor(pageItemProvider: Provider<DiscoverPageItem>) : FendeNexItemBuilder<DiscoverPageItem>(pageItemProvider)
