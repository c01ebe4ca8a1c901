/*
 * Hosts a list of sections in one RecyclerView: each BaseItem is treated as a SectionItem that
 * supplies its layout, creates and binds its holder, and receives attach, detach and recycle
 * calls. The layout resource id serves as the view type, so creating a holder means finding a
 * section in currentList with that layout and using its factory.
 */
package app.garrorel

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter

/**
 * 部分式适配器。
 */
class SectionAdapter(context: Context) :
    ListAdapter<BaseItem, SectionViewHolder>(ItemDiffCallback<BaseItem>()) {

    private val inflater = LayoutInflater.from(context)

    /**
     * Unchecked cast; an item that is not a SectionItem fails here with a ClassCastException.
     */
    private fun getSectionAt(position: Int): SectionItem<SectionViewHolder> {
        getItem(position).let {
            return it as SectionItem<SectionViewHolder>
        }
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        getSectionAt(position).bindView(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        // The first section with this layout creates the holder, so sections sharing a layout must
        // produce interchangeable holders.
        val section = currentList.find {
            it.layoutRes == viewType
        } ?: error("No section found for viewType $viewType")

        val root = inflater.inflate(section.layoutRes, parent, false)

        return when (section) {
            is SectionItem<*> -> {
                @Suppress("UNCHECKED_CAST")
                val sectionT = section as SectionItem<SectionViewHolder>
                sectionT.createViewHolder(root)
            }
        }
    }

    /**
     * -1 means the holder has no adapter position, and the section call is skipped.
     */
    override fun onViewAttachedToWindow(holder: SectionViewHolder) {
        holder.bindingAdapterPosition.takeIf { it != -1 }?.let { position ->
            getSectionAt(position).attach(holder)
        }
    }
    override fun onViewDetachedFromWindow(holder: SectionViewHolder) {
        holder.bindingAdapterPosition.takeIf { it != -1 }?.let { position ->
            getSectionAt(position).detach(holder)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getSectionAt(position).layoutRes
    }

    override fun onViewRecycled(holder: SectionViewHolder) {
        holder.bindingAdapterPosition.takeIf { it != -1 }?.let { position ->
            getSectionAt(position).recycle(holder)
        }
    }
}
