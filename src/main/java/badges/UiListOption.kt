/*
 * Wraps a list option type with its selection state and exposes the matching icon id. Equality,
 * hash and string form use only type and selected, and the icon id is derived from those two.
 */
package badges

class UiListOption(val type: ListOptionType, private val selected: Boolean) {

    val iconResId = if (selected) type.selectedIconResId else type.unselectedIconResId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UiListOption) return false

        if (type != other.type) return false
        if (selected != other.selected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + selected.hashCode()
        return result
    }

    override fun toString(): String = "UiListOption(type=$type, selected=$selected)"
}
