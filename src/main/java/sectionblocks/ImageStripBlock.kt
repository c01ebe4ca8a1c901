/*
 * Renders persons as a strip of overlapping image items in a ConstraintLayout, sized to the screen
 * width. bindContent inflates one item to read its width and margins, and the lazy column sizing
 * uses these to choose how many items fit and how far apart they start. If there are more persons
 * than slots, the last slot shows how many remain instead of an image. Tapping the strip opens a
 * filtered person list page.
 */
package sectionblocks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.picasso.Picasso
import app.res.AppHolder
import core.R
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.extensions.setVisible
import app.pages.PageItem
import app.garrorel.TitledSection
import kotlin.math.roundToInt

class ImageStripBlock(id: String? = null, private val data: PersonsBlock.PersonSectionData) : TitledSection<ImageStripBlock.ImageStripHolder>(id) {

    override val title: String = data.sectionTitle
    override val layoutRes: Int = R.layout.base_list_image_strip_section
    private val settings = AppHolder.service.renderer
    private val inflater = LayoutInflater.from(AppHolder.service.imageLoader.context)
    private val aspectRatio = 0.38
    private var itemWidth = 0
    private var horizontalMargin = 0
    /**
     * Evaluated once, on first access in bindContent after itemWidth and horizontalMargin are set;
     * later binds reuse that first result.
     */
    private val columnSizing: Pair<Int, Double> by lazy { computeColumnSizing() }

    // Number of overlapping items that fit into the available width and the horizontal offset between them.
    private fun computeColumnSizing(): Pair<Int, Double>{
        val availableWidth = AppUtils.getScreenWidth() - horizontalMargin *2
        val columnWidth = itemWidth
        // Example: screen 1080, horizontalMargin 16 and itemWidth 100 give 1048 available; each
        // further item adds 62 visible pixels, so (1048 - 100) / 62 + 1 ≈ 16.29, rounded to 16
        // columns.
        val numberOfColumns = ((availableWidth - columnWidth) / (columnWidth - (columnWidth * aspectRatio)))+1
        val roundedNumberOfColumns = numberOfColumns.roundToInt()
        // The rounding remainder is spread over the columns: 100 - 100 × (0.38 - 0.29 / 16) ≈ 63.8
        // pixels between item starts in the example.
        val spaceBetweenItems = itemWidth - (itemWidth * (aspectRatio - ((numberOfColumns - roundedNumberOfColumns) / roundedNumberOfColumns)))
        return roundedNumberOfColumns to spaceBetweenItems
    }
    private fun inflateItemView(inflater: LayoutInflater, parent: ViewGroup) = inflater.inflate(R.layout.image_strip_item, parent, false)

    private fun onItemClick(view: View) {
        buildClickAction().open()
    }

    private fun buildClickAction(): PageItem {
        return settings.database.apply {
            // With a person function, the list is filtered by its id and titled with the function
            // name and context name; otherwise the section title and context are used.
            if (data.personFunction != null) {
                personFunctionIds(data.personFunction.id)
                        .setTitle("${data.personFunction.name}: ${data.contextName}")
            } else {
                setTitle(title, data.contextName)
            }
            data.personsListEntityFilter(this)
        }.build()
    }


    override fun hasContent() = data.persons.isNotEmpty()

    override fun createViewHolder(view: View) = ImageStripHolder(view)

    override fun bindContent(holder: ImageStripHolder) {
        super.bindHeader(holder)
        holder.container.setOnClickListener(::onItemClick)
        // Cleared so that rebinding does not append a second strip.
        holder.container.removeAllViews()
        itemWidth = inflateItemView(inflater, holder.container).layoutParams.width
        val lp = inflateItemView(inflater, holder.container).layoutParams as ConstraintLayout.LayoutParams
        horizontalMargin = ((lp.marginStart + lp.marginEnd) / 2)
        val (maxNumOfItems, spacing) = columnSizing
        data.persons.take(maxNumOfItems).forEachIndexed { index, element ->
            val view = inflateItemView(inflater, holder.container)
            // When persons exceed slots, the last slot becomes a counter that includes itself, so
            // 20 persons in 16 slots show 15 images and a count of 5.
            if (index + 1 >= maxNumOfItems && data.persons.size > maxNumOfItems) {
                view.findViewById<TextView>(R.id.more_count_text).apply {
                    text = AppUtils.resFormat(R.string.image_strip_more_count, data.persons.size - maxNumOfItems +1)
                    setVisible()
                }
            } else {
                val img = view.findViewById<ImageView>(R.id.item_image)
                Picasso.with(img.context)
                        .load(element.fax)
                        .placeholder(R.drawable.default_person_image)
                        .into(img)
                img.setVisible()
            }
            val lp = view.layoutParams as ConstraintLayout.LayoutParams
            // Shifting each item's start by index times spacing makes the items overlap.
            lp.marginStart += (index * spacing).toInt()
            view.layoutParams = lp
            holder.container.addView(view)
        }
    }

    class ImageStripHolder(view: View) : TitledSection.TitledViewHolder(view) {
        val container: ConstraintLayout = view.findViewById(R.id.image_strip_container)
        private val titleView2: TextView = view.findViewById(R.id.section_title)
    }
}
