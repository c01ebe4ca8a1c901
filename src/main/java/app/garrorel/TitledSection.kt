/*
 * Base for sections with an optional header: subclasses call bindHeader from their binding, as
 * CarouselSection does, to show or hide the title, its container and footer by whether title is
 * null, and to set the card elevation.
 */
package app.garrorel

import android.view.View
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.cardview.widget.CardView
import app.extensions.setGone
import app.extensions.setVisible
import app.res.ResourceIdsPrimary
import de.elmenex.messeapp.core.legacy.tools.AppUtils

/**
 * 标题部分。
 *
 * Stellt optional einen Titel dar.
 */
abstract class TitledSection<VH : TitledSection.TitledViewHolder>(id: String?) : SectionItem<VH>(id) {

    abstract val title: String?

    /**
     * Show elevation.
     */
    protected open val isElevated = false

    @CallSuper
    protected open fun bindHeader(holder: VH) {
        // Only null hides the header; an empty title still shows the views, with empty text.
        when (title) {
            null -> {
                holder.titleContainer?.setGone()
                holder.footerView?.setGone()
                holder.titleView.setGone()
            }

            else -> {
                holder.titleContainer?.setVisible()
                holder.footerView?.setVisible()
                holder.titleView.setVisible()
                holder.titleView.text = title
            }
        }
        // Set on every bind, 8 dp when elevated and 0 otherwise, so a reused holder never keeps an
        // earlier elevation.
        holder.cardView?.apply {
            cardElevation = when {
                isElevated -> AppUtils.dpToPx(8.0f).toFloat()
                else -> 0.0f
            }
        }
    }

    open class TitledViewHolder(view: View) : SectionViewHolder(view) {
        /**
         * Card, title container and footer may be absent from a layout; the title view must exist.
         */
        val cardView: CardView? = view.findViewById(ResourceIdsPrimary.sectionCard)
        val titleContainer: View? = view.findViewById(ResourceIdsPrimary.titleContainer)
        val titleView: TextView = view.findViewById(ResourceIdsPrimary.sectionTitle)
        val footerView: View? = view.findViewById(ResourceIdsPrimary.sectionFooter)
    }

    companion object {

    }
}
