package app.garrorel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.extensions.setGone
import app.extensions.setVisible
import app.pages.PageItem
import app.pages.PageManager2
import app.res.AppHolder
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils

/**
 * 细胞段。
 */
abstract class CellSection<T : Any>(
    id: String?,
    val limit: Int,
) : TitledSection<CellSection.CellViewHolder>(id),
    View.OnClickListener {

    override val layoutRes = MainResourceIds.listBolumHucreli


    protected val mservice: PageManager2 = AppHolder.service.renderer

    /**
     * Drawn between cells, never before the first one.
     */
    open val separatorLayoutId: Int = MainResourceIds.listHucreliSperator

    open val isClickable: Boolean = true

    /**
     * Every bind rebuilds all cell and separator views from scratch; nothing is recycled.
     */
    override fun bindContent(holder: CellViewHolder) {
        super.bindHeader(holder)
        val layoutInflater = LayoutInflater.from(holder.rootView.context)

        // firstly we remove all views
        holder.cellContainer.removeAllViews()

        // Only the first limit items are drawn. With limit 3 and 5 items this gives 3 cells and 2
        // separators; a limit of 0 or less draws no cells.
        items.take(limit).forEachIndexed { index, item ->
            // second we check if we may need a separator
            if (index > 0) {
                // we have more than 1 cell
                // so we inflate the separator view
                val separator = layoutInflater.inflate(
                    separatorLayoutId,
                    holder.cellContainer,
                    false,
                )
                // and add it
                holder.cellContainer.addView(separator)
            }

            // now we inflate the cell tself
            val tile = layoutInflater.inflate(
                getCellLayoutId(item),
                holder.cellContainer,
                false,
            )
            // and let the section binds the data, i.e. the item
            bindCell(tile, item)

            // now we get the important cell button
            val cellBtn = tile.findViewById<View>(ResourceIdsPrimary.cellButton)
            // and set an click listener

            cellBtn.setOnClickListener(this)
            // we also set the tag value
            cellBtn.tag = index

            // last we can add our cell
            holder.cellContainer.addView(tile)
        }

        // The show-all button is bound on every bind, even when no cells were drawn.
        bindShowAllButton(holder.showAllView)
    }

    /**
     * Binds item data to view.
     *
     * @param cellView View of cell.
     * @param item Item data to show on view.
     */
    protected abstract fun bindCell(cellView: View, item: T)

    /**
     * Cell Click Handler.
     *
     * @param view Clicked View.
     * @param item Clicked Items.
     */
    protected abstract fun onCellClicked(view: View, item: T)

    /**
     * Binds the show all text.
     *
     * @param showAllTextView Text View to display text.
     */
    protected open fun bindShowAllButton(showAllTextView: TextView) {
        // we check if we have more items than visible on first screen
        if (items.size > limit) {
            // we have some hidden items
            val showAllText = String.format(
                AppUtils.resString2(
                    StringIds.showAllCount,
                ), items.size,
            )
            // The text shows the total item count, not the hidden count. With 8 items and limit 3
            // it reads 8.
            showAllTextView.text = showAllText
            // we register for an click event -> note: the text view is the source
            showAllTextView.setOnClickListener(this)
            // last we show it -> inflated view may be hidden
            showAllTextView.setVisible()
        } else {
            // we don't have hidden items; so no need for showAll
            showAllTextView.setGone()
        }
    }

    /**
     * Returns Id of cell layout.
     *
     * @param item Items.
     * @return Layout id.
     */
    protected abstract fun getCellLayoutId(item: T): Int

    /**
     * Items.
     */
    protected abstract val items: List<T>

    /**
     * Item for the 'show all' action.
     */
    protected abstract fun getShowAllAction(): PageItem

    override fun createViewHolder(view: View): CellViewHolder {
        return CellViewHolder(view)
    }

    override fun hasContent() = items.isNotEmpty()

    /**
     * One listener handles both the cell buttons and the show-all text, told apart by view id.
     * When isClickable is false, both are ignored.
     */
    override fun onClick(view: View) {
        when {
            isClickable -> when (view.id) {
                ResourceIdsPrimary.cellButton -> {
                    // The tag is the index set in bindContent. It assumes items keeps the same
                    // order and size until the next bind.
                    val index = view.tag as Int
                    onCellClicked(view, items[index])
                }

                ResourceIdsPrimary.showAllText -> {
                    getShowAllAction().displayAsRoot()
                }
            }
        }
    }

    class CellViewHolder(view: View) : TitledSection.TitledViewHolder(view) {
        val cellContainer: ViewGroup = view.findViewById(ResourceIdsPrimary.cellContainer)
        val showAllView: TextView = view.findViewById(ResourceIdsPrimary.showAllText)
    }

    companion object {

        private val TAG = CellSection::class.java.simpleName
    }
}
