/*
 * Pairs each option kind with a display style, plus a selected flag for every kind except Share;
 * overriding style makes it part of each data class's equality.
 */
package app.detailpage

sealed class OptionItem(open val style: ItemStyle) {
    data class Share(override val style: ItemStyle) :
        OptionItem(style)
    data class Favorite(override val style: ItemStyle, val selected: Boolean) :
        OptionItem(style)

    data class Planning(override val style: ItemStyle, val selected: Boolean) :
        OptionItem(style)

    data class Visited(override val style: ItemStyle, val selected: Boolean) :
        OptionItem(style)

    data class Contact(override val style: ItemStyle, val selected: Boolean) :
        OptionItem(style)

    data class Calendar(override val style: ItemStyle, val selected: Boolean) :
        OptionItem(style)

    data class Notes(override val style: ItemStyle, val selected: Boolean) :
        OptionItem(style)

    /**
     * ACTION_AND_MENU is its own value, not combined flags, so an equality check against ACTION or
     * MENU does not match it.
     */
    enum class ItemStyle { ACTION, MENU, ACTION_AND_MENU, NONE }
}
