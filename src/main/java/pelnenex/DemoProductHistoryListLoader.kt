/*
 * Wraps a title and a demo product status in a single ProductHistoryItem, returning it as a
 * one-element section list built from a fresh copy of the input Data.
 */
package pelnenex

import app.rental.DemoProductStatus
import sectionblocks.BlockData
import sectionblocks.SectionBlock

internal class DemoProductHistoryListLoader :
    SectionBlock.GenericSectionBlock<DemoProductHistoryListLoader.Data>() {
    
    data class Data(
        val title: String,
        val status: DemoProductStatus
    ) : BlockData
    
    override suspend fun doCreateSections(data: Data): List<ProductHistoryItem> {
        return listOf(ProductHistoryItem(data = Data(data.title, data.status)))
    }
}
