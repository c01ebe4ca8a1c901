/*
 * Orders pickable items by comparing their titles with the standard library's compareValues.
 */
package app.countries

import de.elmenex.messeapp.core.legacy.ui.itempicker.model.PickableItem
import java.util.Comparator

class DisplayNameComparator : Comparator<PickableItem> {

    override fun compare(o1: PickableItem, o2: PickableItem): Int {
        return compareValues(o1.title, o2.title)
    }
}
