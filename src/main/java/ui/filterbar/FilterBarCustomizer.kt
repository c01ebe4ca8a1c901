/*
 * Lets a caller adjust a FilterBar through a single configure call.
 */
package ui.filterbar

import de.elmenex.messeapp.core.legacy.pageitem.list.listfilterbar.FilterBar

interface FilterBarCustomizer {

    fun configure(filterBar: FilterBar)
}
