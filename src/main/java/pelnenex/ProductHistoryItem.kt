/*
 * Binds one demo product history entry into a two-text row, with text1 as a status badge and text2
 * as the title. The status picks both the badge's background colour and its label. Any other
 * status value gets a gray badge and no label. createViewHolder wraps the view inflated from
 * layoutRes in a TwoTextBinding, which bindContent then fills.
 */
package pelnenex

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.binding.TwoTextBinding
import app.rental.DemoProductStatus
import app.garrorel.SectionItem
import app.garrorel.SectionViewHolder
import app.res.ColorValueIds
import app.res.MainResourceIds
import app.res.StringIds

internal class ProductHistoryItem(
    id: String? = null,
    private val data: DemoProductHistoryListLoader.Data,
) : SectionItem<ProductHistoryItem.ViewHolder>(id) {
    override val layoutRes: Int = MainResourceIds.item_demo_product_history
    override fun hasContent(): Boolean = true
    override fun bindContent(holder: ViewHolder) {
        val context = holder.itemView.context
        val binding = holder.binding
        val status = data.status

        // A fresh drawable on each bind keeps recycled rows from sharing or mutating one
        // background.
        val drawable = GradientDrawable()
        // Converts 5dp to pixels for the current screen, so a density of 2.0 gives a 10px corner
        // radius.
        drawable.cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            5f,
            context.resources.displayMetrics,
        )
        // Colours are resolved through ContextCompat so they follow the context's theme and
        // configuration.
        val color = when (status) {
            DemoProductStatus.Available -> ContextCompat.getColor(context, ColorValueIds.demo_product_status_available)
            DemoProductStatus.CheckedOut -> ContextCompat.getColor(context, ColorValueIds.demo_product_status_checked_out)
            DemoProductStatus.OutOfOrder -> ContextCompat.getColor(context, ColorValueIds.demo_product_status_out_of_order)
            else -> Color.GRAY
        }
        drawable.setColor(color)

        binding.text1.background = drawable
        binding.text2.text = data.title
        // text1 is the status badge and text2 the item's title; null empties the label
        // left by a recycled view.
        binding.text1.text = when (status) {
            DemoProductStatus.Available -> context.getString(StringIds.demo_product_status_available)
            DemoProductStatus.CheckedOut -> context.getString(StringIds.demo_product_status_checked_out)
            DemoProductStatus.OutOfOrder -> context.getString(StringIds.demo_product_status_out_of_order)
            else -> null
        }
    }

    override fun createViewHolder(view: View): ViewHolder = ViewHolder(TwoTextBinding.bind(view))

    class ViewHolder(val binding: TwoTextBinding) : SectionViewHolder(binding.root)
}
