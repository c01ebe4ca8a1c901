package news

import app.catalog.Category
import java.util.Comparator
import java.util.Locale

/**
 * Keys are lowercased with Locale.ROOT, so "B" and "b" compare equal on every device locale; a
 * missing key sorts first.
 */
class OrderKeyComparator : Comparator<Category> {
    override fun compare(o1: Category, o2: Category): Int {
        val key1 = o1.orderKey?.lowercase(Locale.ROOT)
        val key2 = o2.orderKey?.lowercase(Locale.ROOT)
        return compareValues(key1, key2)
    }
}
