package de.elmenex.messeapp.core.legacy.view.collapsibleheader

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A [CollapsibleHeaderView] that contains a button in the bottom area.
 */
open class CollapsibleButtonHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : CollapsibleHeaderView(context, attrs) {

    /** Text view of the button displayed in the header. */
    lateinit var buttonView: TextView
        protected set

    /** Shortcut to get the [CollapsibleButtonHeaderBehavior] of this view. */
    override val behavior: CollapsibleButtonHeaderBehavior
        // Each read creates a new behavior that carries this view's current collapseMode.
        get() = CollapsibleButtonHeaderBehavior(collapseMode)

    override val roundIcon: Boolean = false

}
