/*
 * Shows a titled section holding an optional icon and a tappable text label, all taken from one
 * TitledLinkBlock.TitledLinkData. The view holder wraps the layout's binding, and bindContent
 * binds the base header before it fills the icon and the label.
 */
package sectionblocks

import android.view.View
import app.garrorel.TitledSection
import app.extensions.setGone
import app.res.MainResourceIds
import app.ui.binding.CardItemBinding4

class IconTextRow(
    id: String? = null,
    private val data: TitledLinkBlock.TitledLinkData
) : TitledSection<IconTextRow.ViewHolder>(id) {

    override val title: String = data.sectionTitle
    override val layoutRes: Int = MainResourceIds.titledLinkLayout

    override fun createViewHolder(view: View): ViewHolder {
        val binding = CardItemBinding4.bind(view)
        return ViewHolder(binding)
    }

    override fun bindContent(holder: ViewHolder) {
        super.bindHeader(holder)

        val binding = holder.binding
        // Visibility is set in both branches, so the result depends only on iconResId and not on
        // how the view was left by an earlier bind.
        if (data.iconResId == null) {
            binding.imgIcon.setGone()
        } else {
            binding.imgIcon.visibility = View.VISIBLE
            binding.imgIcon.setImageResource(data.iconResId)
        }
        binding.labelText.text = data.linkText
        binding.labelText.setOnClickListener { onRowClick(it) }
    }

    override fun hasContent(): Boolean {
        return true
    }

    private fun onRowClick(view: View) {
        data.onClick()
    }

    class ViewHolder(private val viewBinding: CardItemBinding4) : TitledSection.TitledViewHolder(viewBinding.root) {
        val binding: CardItemBinding4
            get() = viewBinding
    }
}
