/*
 * Carousel adapter that hands holder creation, binding and view types to its CarouselSection; the
 * section sets items, and each new holder gets its click listeners bound against the section and
 * this adapter.
 */
package app.garrorel

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class CarouselAdapter<T : Any, CVH : SectionViewHolder2<T, CVH>>(
    private val section: CarouselSection<T, CVH>,
) : RecyclerView.Adapter<CVH>() {

    var items: List<T> = emptyList()

    override fun onBindViewHolder(holder: CVH, position: Int) {
        section.bindItem(holder, items[position])
    }

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CVH {
        return section.createViewHolder(parent, viewType).also {
            it.bindClickListeners(section, this)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return section.getItemType(position)
    }
}
