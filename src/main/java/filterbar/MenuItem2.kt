package filterbar

import app.res.R2

/**
 * Generic menu item
 *
 * @property selected should the menu item be marked as selected
 * @property iconResId the resource ID of the menu item icon
 * @property showUnreadBubble should the menu item display an unread bubble
 */
data class MenuItem2(
    val selected: Boolean,
    val iconResId: Int = R2.ResourceIds.ic_menu,
    val showUnreadBubble: Boolean = false
)
