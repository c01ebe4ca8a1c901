/*
 * Base view for a filter bar entry, holding its click callback, its highlight setting and its
 * active state.
 */
package de.elmenex.messeapp.core.legacy.pageitem.list.listfilterbar

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

abstract class FilterItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
) {
    var onFilterClickListener: (() -> Unit)? = null
    var highlightOnActive: Boolean = false
    var active: Boolean = false
        set(value) {
            field = value
            // Recomputed only when active is assigned, so changing highlightOnActive alone leaves
            // isSelected as it was.
            isSelected = value && highlightOnActive
        }
}
