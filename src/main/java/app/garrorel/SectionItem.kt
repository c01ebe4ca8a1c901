/*
 * Base for RecyclerView-backed sections. bindView runs the subclass's bindContent, applies any
 * Margins converted from dp to pixels, then marks the item bound. recycle clears that flag before
 * onRecycled, and attach and detach only forward to overridable hooks.
 */
package app.garrorel

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.elmenex.messeapp.core.legacy.tools.AppUtils

abstract class SectionItem<VH : SectionViewHolder>(id: String?) : BaseItem(id) {

	private var margins: Margins? = null
	protected var isBound = false
		private set

	fun detach(holder: VH) {
		onDetached(holder)
	}

	fun attach(holder: VH) {
		onAttached(holder)
	}

	protected open fun onAttached(holder: VH) {

	}

	fun recycle(holder: VH) {
		isBound = false
		onRecycled(holder)
	}

	protected open fun onRecycled(holder: VH) {

	}

	protected open fun onDetached(holder: VH) {

	}

	fun setMargins(margins: Margins?) {
		this.margins = margins
	}

	protected abstract fun bindContent(holder: VH)

	fun bindView(holder: VH) {
		bindContent(holder)
		margins?.let {
			// Margins are skipped when the root's layout params are not RecyclerView.LayoutParams.
			val lp = holder.rootView.layoutParams as? RecyclerView.LayoutParams ?: return@let
			it.top?.let { lp.topMargin = AppUtils.dpToPx(it) }
			it.right?.let { lp.rightMargin = AppUtils.dpToPx(it) }
			it.bottom?.let { lp.bottomMargin = AppUtils.dpToPx(it) }
			it.left?.let { lp.leftMargin = AppUtils.dpToPx(it) }
		}
		isBound = true
	}

	abstract fun createViewHolder(view: View): VH

}
