/*
 * Timestamps are kept as preformatted strings, while count, limit and interval are integers.
 */
package localnotification.debug

data class UIInboundParams(
    val lastSentTimestamp: String,
    val latestUpdatedAtTime: String,
    val count: Int,
    val limit: Int,
    val interval: Int,
    val usedTemplateIds: List<String>
)
