/*
 * Shows a global-search block as a tappable section row. The section framework inflates the layout
 * given by layoutRes, wraps it in an ActionItemViewHolder and calls bindContent, which copies the
 * title, text color, hint, background image and background color from the single GlobalSearchData.
 * hasContent is always true, so the row is never skipped as empty.
 */
package app.sections2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.garrorel.SectionItem
import app.garrorel.SectionViewHolder
import app.res.AppHolder
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary
import com.squareup.picasso.Picasso
import sectionblocks.GlobalSearchBlock

class ActionItem(
    id: String? = null,
    private val data: GlobalSearchBlock.GlobalSearchData
): SectionItem<ActionItem.ActionItemViewHolder>(id) {

    override fun hasContent(): Boolean = true

    override val layoutRes: Int
        get() = layoutId

    override fun createViewHolder(view: View): ActionItemViewHolder {
        return ActionItemViewHolder(view)
    }

    override fun bindContent(holder: ActionItemViewHolder) {
        holder.title.text = data.title
        holder.title.setTextColor(data.textColor)
        holder.subtitle.text = data.hint

        // A remote URL takes precedence; the bundled drawable is used only when backgroundUrl is
        // null, and Picasso fills the ImageView asynchronously.
        if (data.backgroundUrl != null) {
            Picasso.with(holder.rootView.context).load(data.backgroundUrl).into(holder.image)
        } else if (data.backgroundResId != null) {
            holder.image.setImageResource(data.backgroundResId)
        }
        holder.image.setBackgroundColor(data.backgroundColor)

        holder.root.setOnClickListener(::onItemClick)
    }

    class ActionItemViewHolder(view: View) : SectionViewHolder(view) {
        val root: View = view.findViewById(ResourceIdsPrimary.action_item_root)
        val image: ImageView = view.findViewById(ResourceIdsPrimary.action_item_image)
        val title: TextView = view.findViewById(ResourceIdsPrimary.action_item_title)
        val subtitle: TextView = view.findViewById(ResourceIdsPrimary.action_item_subtitle)
    }

    companion object {
        private val layoutId = MainResourceIds.item_section_action

        /**
         * The handler sits in the companion object and ignores both the view and the item's data,
         * so every action item opens the same page from the shared page manager.
         */
        private fun onItemClick(view: View) {
            AppHolder.service.pageManager.tableAdapter.build().open()
        }
    }
}
