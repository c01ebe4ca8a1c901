/*
 * Orders items by title with compareValues: null titles come first, others by natural order.
 */
package app.countries

import de.elmenex.messeapp.core.legacy.ui.itempicker.model.PickableItem

internal class PickableItemComparator : Comparator<PickableItem> {

    override fun compare(first: PickableItem, second: PickableItem): Int =
        compareValues(first.title, second.title)
}
