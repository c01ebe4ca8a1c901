package evlalor

import javax.inject.Inject
import javax.inject.Provider

/**
 * Fixes the builder's item type, so pages it builds show SectionsFragment.
 */
class SectionsItemFactory @Inject constructor(
    pageItemProvider: Provider<SectionsFragmentItem>
) : SectionsItemBuilder<SectionsFragmentItem>(pageItemProvider)
