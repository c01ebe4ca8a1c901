package evlalor

import javax.inject.Inject
import javax.inject.Provider

/**
 * Fixes the builder's item type, so pages it builds show FendeNexFragment.
 */
class FendeNexItemFactory @Inject constructor(
    pageItemProvider: Provider<FendeNexFragmentItem>
) : FendeNexItemBuilder<FendeNexFragmentItem>(pageItemProvider)
