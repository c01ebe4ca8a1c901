/*
 * Gives configure lambdas a way to exclude block ids from BlockConfig.
 */
package app.sections

open class BlockConfigBuilder(
    private val config: BlockConfig,
) {
    fun removeBlockIds(vararg blockIds: String) {
        config.blockIds.addAll(blockIds)
    }
}
