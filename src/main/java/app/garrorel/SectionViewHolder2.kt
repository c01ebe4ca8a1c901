/*
 * Holder for carousel items that routes clicks on the root view and on extra child views to the
 * owning CarouselSection. Each click passes the item at the holder's current adapter position and
 * the holder's view type. No listeners exist until bindClickListeners is called. The position is
 * looked up at click time, so a holder reused at a new position reports the new item.
 */
package app.garrorel

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class SectionViewHolder2<T : Any, CVH : SectionViewHolder2<T, CVH>>(
	private val rootView: View
) : RecyclerView.ViewHolder(rootView) {

	fun bindClickListeners(section: CarouselSection<T, CVH>, adapter: CarouselAdapter<T, CVH>) {
		rootView.setOnClickListener { onItemClick(section, adapter, this, it) }
		rootView.setOnLongClickListener { onItemLongClick(section, adapter, this, it) }

		// Ids not present in this layout are skipped.
		section.getExtraPositions().forEach { id ->
			val v = rootView.findViewById<View>(id) ?: return@forEach
			v.setOnClickListener { onSubItemClick(section, adapter, this, it) }
		}
	}

	companion object {

		private fun <T : Any, CVH : SectionViewHolder2<T, CVH>> onSubItemClick(
			section: CarouselSection<T, CVH>,
			adapter: CarouselAdapter<T, CVH>,
			holder: SectionViewHolder2<T, CVH>,
			view: View
		) {
			// NO_POSITION means the holder is being removed or awaits layout, so the click is
			// dropped.
			val position = holder.bindingAdapterPosition
			if (position == RecyclerView.NO_POSITION) return
			section.handleClick(view, adapter.items[position], holder.itemViewType)
		}

		private fun <T : Any, CVH : SectionViewHolder2<T, CVH>> onItemLongClick(
			section: CarouselSection<T, CVH>,
			adapter: CarouselAdapter<T, CVH>,
			holder: SectionViewHolder2<T, CVH>,
			view: View
		): Boolean {
			val position = holder.bindingAdapterPosition
			// Returning false leaves the long press unconsumed.
			if (position == RecyclerView.NO_POSITION) return false
			return section.handleLongClick(view, adapter.items[position], holder.itemViewType)
		}

		private fun <T : Any, CVH : SectionViewHolder2<T, CVH>> onItemClick(
			section: CarouselSection<T, CVH>,
			adapter: CarouselAdapter<T, CVH>,
			holder: SectionViewHolder2<T, CVH>,
			view: View
		) {
			val position = holder.bindingAdapterPosition
			if (position == RecyclerView.NO_POSITION) return
			section.handleClick(view, adapter.items[position], holder.itemViewType)
		}
	}

}
