/*
 * Shows schedule items as a carousel section with two row layouts: a card for each entry and an
 * image-with-text empty state. createViewHolder picks the binding by view type, bindItem then
 * dispatches on the holder's concrete class, and a tap runs the tapped item's own onClick lambda.
 * The title comes from data.sectionTitle. The show-all button is always visible with the today
 * label, and its action builds a page item titled with the all-days string.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import app.garrorel.CarouselSection
import app.garrorel.CarouselSection.ShowAllButtonMode
import app.garrorel.SectionViewHolder2
import app.pages.PageItem
import app.res.AppColors
import app.res.ResourceIds
import app.res.StringIds
import app.ui.binding.CardLinearItemBinding
import app.ui.binding.ImageTextBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils

@StabilityInferred(parameters = 0)
internal class ScheduleSectionAdapter(id: String? = null, limit: Int, data: MyScheduleBlock.Data, override val items: List<ScheduleSectionItemUI>, private val showShadow: Boolean) : CarouselSection<ScheduleSectionItemUI, ScheduleSectionAdapter.BaseViewHolder>(id, limit, data) {

    /**
     * Resolved once when the adapter is built, so later reads of showAllMode return this same
     * instance and label.
     */
    private val sectionHeader = ShowAllButtonMode.AlwaysVisible(AppUtils.resString(StringIds.schedule_header_today))
    private val sectionId: String? = data.sectionTitle

    override val title: String? get() = sectionId

    override val isElevated: Boolean get() = showShadow

    override fun bindItem(viewHolder: BaseViewHolder, entity: ScheduleSectionItemUI) {
       // A holder of neither subclass is left unbound, and the empty holder ignores the entity and
       // shows only fixed text and an icon.
       if (viewHolder is ItemViewHolder) viewHolder.bindCard(entity)
       else if (viewHolder is EmptyViewHolder) viewHolder.bindImageText()
    }

    override fun onItemClicked(view: View, entity: ScheduleSectionItemUI) {
        entity.onClick()
    }

    override fun createViewHolder(view: View, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(view.context)
        // Only VIEW_TYPE_ITEM and VIEW_TYPE_EMPTY are accepted; any other value makes error()
        // throw an IllegalStateException.
        return when (viewType) {
            VIEW_TYPE_ITEM -> ItemViewHolder(CardLinearItemBinding.inflate(inflater))
            VIEW_TYPE_EMPTY -> EmptyViewHolder(ImageTextBinding.inflate(inflater))
            else -> error("Invalid viewType: $viewType")
        }
    }

    override val showAllMode: ShowAllButtonMode get() = sectionHeader

    /**
     * False for an empty list, which tells the base section there is nothing to show.
     */
    override fun hasContent(): Boolean = items.isNotEmpty()

    override val showAllAction: PageItem get() = settings.downloader.setTitleRes(StringIds.schedule_all_days).build()

    internal inner class ItemViewHolder(val binding: CardLinearItemBinding) : BaseViewHolder(binding.root) {
        fun bindCard(entity: ScheduleSectionItemUI) {
                // One color drives the icon area, the tertiary label and, through withAlpha with
                // 0.1f, the footer background.
                val color = AppUtils.resColor(AppColors.PRIMARY)
                binding.cardContentIconArea.setBackgroundColor(color)
                binding.cardContentLabelSecondary.text = entity.title
                binding.cardContentLabel.text = entity.dateString
                binding.cardFooterActionArea.setBackgroundColor(AppUtils.withAlpha(color, .1f))
                // The when covers both enum constants, so adding a ScheduleEntryType stops
                // compiling until it gets a label here; each label uses the same string as the
                // constant's stringResId.
                binding.cardContentLabelTertiary.text = when(entity.type) {
                    ScheduleEntryType.CALENDAR_ENTRY -> AppUtils.resString(StringIds.schedule_visit_for_me)
                    ScheduleEntryType.EVENT_DATE -> AppUtils.resString(StringIds.schedule_at_eventdate)
                }
                binding.cardContentLabelTertiary.setTextColor(color)
        }
    }

    internal inner class EmptyViewHolder(val binding: ImageTextBinding) : BaseViewHolder(binding.root) {
        fun bindImageText() {
            binding.textPreview.text = AppUtils.resString(StringIds.schedule_empty)
            binding.imageArticle.setImageResource(ResourceIds.stream_icon)
        }
    }

    abstract inner class BaseViewHolder(v: View) : SectionViewHolder2<ScheduleSectionItemUI, BaseViewHolder>(v)

    companion object {
        private const val VIEW_TYPE_EMPTY = 1337
        private const val VIEW_TYPE_ITEM = 1
    }
}
