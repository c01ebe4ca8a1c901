package jobs

import app.sections.BlockConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import sectionblocks.ButtonListBlock
import sectionblocks.HeaderBlock
import sectionblocks.MultimediaBlock
import sectionblocks.StandsBlock

/**
 * The rule the detail pages rest on for their sections: a layout's blocks keep their order, and the blocks a
 * brand removes by id (the ones its delegates build no section for) are left out; ids the layout lacks change nothing.
 */
class SectionLayoutRulesTest {

    @Test
    fun removedBlockIdsAreLeftOutOfTheLayoutInItsOrder() {
        val layout = BlockConfig("header" to HeaderBlock(), "networking" to ButtonListBlock(), "stands" to StandsBlock(),
            "multimedia" to MultimediaBlock())
        assertEquals(listOf("HeaderBlock", "ButtonListBlock", "StandsBlock", "MultimediaBlock"), layout.names())

        layout.configure { removeBlockIds("networking", "multimedia", "notInTheLayout") }
        assertEquals(listOf("HeaderBlock", "StandsBlock"), layout.names())
    }

    private fun BlockConfig.names() = getBlockContents().map { it.javaClass.simpleName }
}
