package de.elmenex.messeapp.core.legacy.view.collapsibleheader

import android.widget.TextView

/**
 * A [CollapsibleHeaderView] that contains a button in the bottom area.
 */
open class CollapsibleButtonHeaderView : CollapsibleHeaderView() {

    /** Text view of the button displayed in the header. */
    lateinit var buttonView: TextView
        protected set

    /** Shortcut to get the [CollapsibleButtonHeaderBehavior] of this view. */
    override fun getBehavior(): CollapsibleButtonHeaderBehavior {
        // Each call creates a new behavior that carries this view's current collapseMode.
        return CollapsibleButtonHeaderBehavior(collapseMode)
    }

    override val roundIcon: Boolean = false

}
