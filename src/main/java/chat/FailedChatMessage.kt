/*
 * Chat message whose failed flag, possibly null, is read-only outside.
 */
package chat

import java.util.Date

class FailedChatMessage(id: String, text: String, createdAt: Date, failed: Boolean? = null) : ChatMessage(id, text, createdAt) {
    var failed: Boolean? = failed
        private set
}
