/*
 * Section list arguments; a block is visible unless its id is in hiddenBlockIds.
 */
package app.meeting.sections

data class ComposeSectionListArgs(
    val argsMap: Map<String, Any> = mapOf(),
    val hiddenBlockIds: Set<String> = setOf()
) {
    fun isBlockVisible(key: String) = !hiddenBlockIds.contains(key)
}
