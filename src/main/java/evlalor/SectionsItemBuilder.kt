/*
 * Builder that requires a section block list and copies it into the built item's source after the
 * base builder creates the item.
 */
package evlalor

import app.pages.PageItemBuilder
import sectionblocks.SectionBlock
import javax.inject.Inject
import javax.inject.Provider

open class SectionsItemBuilder<PI : SectionsItem> @Inject constructor(
    pageItemProvider: Provider<PI>
) : PageItemBuilder<SectionsItemBuilder<PI>, PI>(pageItemProvider) {

    lateinit var sectionBlocks: List<SectionBlock>

    override fun build(): PI {
        // Throws IllegalStateException when neither withSectionBlocks nor the property was set.
        check(::sectionBlocks.isInitialized) { "sectionBlocks must be set." }
        val result = super.build()
        result.sectionBlocksSource = sectionBlocks
        return result
    }

    fun withSectionBlocks(blocks: List<SectionBlock>): SectionsItemBuilder<PI> {
        sectionBlocks = blocks
        return this
    }
}
