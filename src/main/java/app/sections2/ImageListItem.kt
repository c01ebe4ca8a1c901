/*
 * Binds a header record's title, subtitle, image and click action into a recycled row inflated
 * from item_image_list. The view holder reads the layout's space height, image margins and image
 * max height once, when it is built. bindContent then either overrides those values for FULL_WIDTH
 * or writes them back for the other styles, so a row reused after a full-width item gets its
 * inflated look again. The image is loaded with Picasso and cut to a circle only for ROUND.
 */
package app.sections2

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout
import app.garrorel.SectionItem
import app.garrorel.SectionViewHolder
import app.extensions.isNotNullOrBlank
import app.extensions.setGone
import app.extensions.setTextOrGone
import app.extensions.setVisible
import app.res.R
import com.squareup.picasso.Picasso
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.CircleTransform
import sectionblocks.HeaderBlock.HeaderData

class ImageListItem(id: String? = null, private val item: HeaderData) : SectionItem<ImageListItem.ViewHolder>(id) {

    companion object;

    override val layoutRes = R.layout.item_image_list

    /**
     * Subclasses that override this must call super, so the layout reset and the image loading
     * still run.
     */
    @CallSuper
    protected override fun bindContent(viewHolder: ViewHolder) {
        // Both branches set the same four properties. Without the else branch, a recycled holder
        // would keep the zeroed space and margins from an earlier full-width item.
        if (item.iconMode == ImageStyle.FULL_WIDTH) {
            viewHolder.spaceView.layoutParams.height = 0
            val params = viewHolder.imageView.layoutParams as ConstraintLayout.LayoutParams
            params.setMarginStart(0)
            params.setMarginEnd(0)
            // Caps the image at half the screen height by integer division, e.g. 1920 gives 960.
            viewHolder.imageView.maxHeight = AppUtils.getScreenHeight() / 2
        } else {
            viewHolder.spaceView.layoutParams.height = viewHolder.defaultSpaceHeight
            val params = viewHolder.imageView.layoutParams as ViewGroup.MarginLayoutParams
            params.setMarginStart(viewHolder.defaultMarginStart)
            params.setMarginEnd(viewHolder.defaultMarginEnd)
            viewHolder.imageView.maxHeight = viewHolder.defaultMaxHeight
        }
        viewHolder.titleView.setTextOrGone(item.title)
        viewHolder.subtitleView.setTextOrGone(item.subtitle)
        if (item.iconUrl.isNotNullOrBlank()) {
            val creator = Picasso.with(viewHolder.rootView.context).load(item.iconUrl)
            // Only ROUND adds the circle transform; DEFAULT and FULL_WIDTH load the image
            // unchanged.
            if (item.iconMode == ImageStyle.ROUND) {
                creator.transform(CircleTransform())
            }
            creator.into(viewHolder.imageView)
            viewHolder.imageView.setVisible()
        } else {
            viewHolder.imageView.setGone()
        }

        if (item.onClickListener != null) {
            viewHolder.rootView.setOnClickListener(item.onClickListener)
        }
    }

    override fun createViewHolder(view: View) = ViewHolder(view)

    override fun hasContent() = true

    enum class ImageStyle { DEFAULT, ROUND, FULL_WIDTH }

    class ViewHolder(view: View) : SectionViewHolder(view) {

        val titleView: TextView = view.findViewById(R.id.image_list_title)
        val subtitleView: TextView = view.findViewById(R.id.image_list_subtitle)
        val imageView: ImageView = view.findViewById(R.id.image_list_image)
        val spaceView: Space = view.findViewById(R.id.image_list_space)
        /**
         * These are read once at construction, before any bind changes the params, so they hold
         * the inflated layout values used to undo FULL_WIDTH.
         */
        val defaultSpaceHeight: Int = spaceView.layoutParams.height
        val defaultMarginStart: Int = (imageView.layoutParams as ViewGroup.MarginLayoutParams).marginStart
        val defaultMarginEnd: Int = (imageView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd
        val defaultMaxHeight: Int = imageView.maxHeight
    }
}
