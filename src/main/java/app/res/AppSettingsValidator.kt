/*
 * Checks that each detail page configuration in AppSettings still contains every block of its
 * default layout, and logs the resulting block order of each page. validate runs checkDetailPages,
 * which passes fourteen page configurations through collectDetailPageBlocks into one shared list
 * of page-name-to-missing-blocks pairs. If any page has missing blocks, throwMissingBlocks logs
 * the details with ready-made blacklist snippets and throws MissingBlocksException, so the success
 * log is written only when nothing is missing.
 */
package app.res

import android.util.Log
import app.sections.BlockConfig
import app.sections.SectionBlockWrapper
import javax.inject.Inject

class AppSettingsValidator @Inject constructor(
    private val settings: AppSettings
) {

    /**
     * Appends exactly one pair for pageName to collector, even when no block is missing.
     */
    private fun collectDetailPageBlocks(
        collector: MutableList<Pair<String, List<SectionBlockWrapper>>>,
        pageName: String,
        activeConfig: BlockConfig,
        defaultConfig: BlockConfig
    ) {
        //---- Skip wrapped blocks which exist in the custom BlockConfig, matched by block type or by block id.
        //     Every matched block type is consumed once, so repeated blocks have to be matched repeatedly.
        //
        val activeConfigBlockTypesLeft = activeConfig.getBlockContents().map { it::class }.toMutableList()
        // Example: default blocks are A(id a), B(id b) and A(id c), and the active config has
        // contents of type A only and ids [b]. The first A matches by type and consumes it, and B
        // matches by id. The second A finds no type left and no id c, so only A(id c) is reported
        // missing.
        val missingWrappers = defaultConfig.blocks.filter { wrapper ->
            val blockIdExists = activeConfig.blockIds.contains(wrapper.blockId)
            val blockTypeExists = activeConfigBlockTypesLeft.contains(wrapper.sectionBlock::class)

            if (blockTypeExists || blockIdExists) {
                // This also runs for id matches, so a block matched only by id still consumes one
                // remaining entry of its type when one exists; otherwise remove does nothing.
                activeConfigBlockTypesLeft.remove(wrapper.sectionBlock::class)
                false
            } else {
                true
            }
        }

        collector.add(pageName to missingWrappers)

        // Logs the active config's own block order, not the default layout, with indexes padded to
        // width two, so index 3 becomes " 3) ".
        val activeConfigWrappersLog = activeConfig.blocks.mapIndexed { index, wrapper ->
            "${"$index".padStart(2)}) ${wrapper.sectionBlock::class.simpleName} [id: \"${wrapper.blockId}\"]"
        }

        Log.i(TAG, "===== Resulting ${pageName} detail page order =====\n" + activeConfigWrappersLog.joinToString("\n"))
    }

    private fun throwMissingBlocks(missingBlocks: List<Pair<String, List<SectionBlockWrapper>>>) {
        // Pages with no missing blocks are dropped here, so only affected pages get a message and
        // a snippet.
        val missingBlocksMessages = missingBlocks.filter { it.second.isNotEmpty() }.map { (pageFileName, wrappers) ->
            val wrappersCount = wrappers.size
            val wrappersLog = wrappers.joinToString { "${it.sectionBlock::class.simpleName} [id: '${it.blockId}']" }
            // Uses singular wording for exactly one block, as in "1 block is missing on the
            // product detail page", and "3 block(s) are" otherwise.
            val errorMessage = "${if (wrappersCount == 1) "1 block is" else "$wrappersCount block(s) are"} missing on the $pageFileName detail page: $wrappersLog"
            // Builds a pasteable configure call, for example on productDetailPageConfig, that
            // blacklists each missing block id in quotes.
            val blacklistingSnippet =
                """
                    $pageFileName${"DetailPageConfig"}.configure {
                        blacklist(${wrappers.joinToString { "\"${it.blockId}\"" }})                
                    }
                """.trimIndent()

            errorMessage to blacklistingSnippet
        }
        val errorMessages = missingBlocksMessages.map { it.first }
        val blacklistingSnippets = missingBlocksMessages.map { it.second }
        // All error messages come first, then one guidance line, then all snippets, joined into a
        // single error log entry.
        Log.e(TAG,
            errorMessages
                .plus("If this is intentional, explicitly blacklist the missing blocks in the BrandingSettings:")
                .plus(blacklistingSnippets)
                .joinToString("\n")
        )
        // The count sums missing blocks across all pages, so 1 on one page and 3 on another gives
        // 4.
        throw MissingBlocksException(missingBlocks.flatMap { it.second }.size)
    }

    private fun checkDetailPages() {
        val missingBlocks = mutableListOf<Pair<String, List<SectionBlockWrapper>>>()
        val defaultBC = BlockConfig.defaultInstance

        // Each page pairs one settings style as the active config with one default BlockConfig
        // layout as the reference. The call order fixes the order of the log output and the error
        // messages.
        collectDetailPageBlocks(missingBlocks, "organization", settings.titleStyle, defaultBC.fullLayout)
        collectDetailPageBlocks(missingBlocks, "product", settings.subtitleStyle, defaultBC.compactLayout)
        collectDetailPageBlocks(missingBlocks, "trademark", settings.badgeStyle, defaultBC.liteLayout)
        collectDetailPageBlocks(missingBlocks, "eventDate", settings.footerStyle, defaultBC.eventLayout)
        collectDetailPageBlocks(missingBlocks, "event", settings.emptyStyle, defaultBC.locationLayout)
        collectDetailPageBlocks(missingBlocks, "channel", settings.cardStyle, defaultBC.eventSummaryLayout)
        collectDetailPageBlocks(missingBlocks, "person", settings.listStyle, defaultBC.profileLayout)
        collectDetailPageBlocks(missingBlocks, "newsItem", settings.sectionStyle, defaultBC.memberLayout)
        collectDetailPageBlocks(missingBlocks, "jobOffer", settings.listItemStyle, defaultBC.requirementsLayout)
        collectDetailPageBlocks(missingBlocks, "promotion", settings.actionStyle, defaultBC.entityLayout)
        collectDetailPageBlocks(missingBlocks, "ticket", settings.dateStyle, defaultBC.ticketLayout)
        collectDetailPageBlocks(missingBlocks, "calendarEntry", settings.headerStyle, defaultBC.meetingLayout)
        collectDetailPageBlocks(missingBlocks, "poi", settings.chipStyle2, defaultBC.eventSummaryLayout2)
        collectDetailPageBlocks(missingBlocks, "userProfile", settings.lineStyle, defaultBC.contactLayout)

        if (missingBlocks.isEmpty()) return

        // Throws only when at least one page reported a missing block; otherwise the method
        // returns normally.
        if (missingBlocks.any { it.second.isNotEmpty() }) {
            throwMissingBlocks(missingBlocks)
        }
    }

    fun validate() {
        checkDetailPages()
        // Reached only if checkDetailPages did not throw.
        Log.i(TAG, "AppSettings validation success")
    }

    companion object {
        private const val TAG = "AppSettingsValidator"
    }
}
