/*
 * Holds the selected page position in a mutable holder whose equality, hash and text depend only
 * on that position.
 */
package app.notifications2

class NotificationListPageState(
    var currentPagePosition: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationListPageState) return false

        return currentPagePosition == other.currentPagePosition
    }

    override fun hashCode(): Int {
        // The position itself is the hash, so position 2 hashes to 2 and equal states hash alike.
        return currentPagePosition
    }

    override fun toString(): String {
        return "TormeTraPageUIState(currentPagePosition=$currentPagePosition)"
    }


}
