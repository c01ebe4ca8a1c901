package app.binding

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import app.garrorel.SectionItem
import app.garrorel.SectionViewHolder
import app.pages.PageManager2
import app.res.AppHolder
import app.res.MainResourceIds
import app.res.StringIds
import app.schedule3.SchedulePagePool
import app.ui.binding.CardTwoTextBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class MyScheduleSection(id: String? = null, private val data: MyScheduleBlock.Data, private val showShadow: Boolean) : SectionItem<MyScheduleSection.MyScheduleSectionViewHolder>(id = id) {

    @Inject lateinit var pageManager: PageManager2

    init {
        // Every instance reports itself to the EmptySectionListener while being constructed,
        // before any binding takes place.
        dagger.hilt.android.EntryPointAccessors.fromApplication(AppHolder.application, EmptySectionListener::class.java).onBindEmptySection(this)
    }

    override val layoutRes: Int = MainResourceIds.card_two_text

    /**
     * Always true, so the empty-state card is shown even though it lists no items.
     */
    override fun getHasContent(): Boolean = true

    override fun bindContent(holder: MyScheduleSectionViewHolder) {
        holder.binding.apply {
            includedItem.titleText.text = data.sectionTitle
            includedItem.actionButton.text = AppUtils.resString2(StringIds.my_schedule_empty_action)
            // The cast throws ClassCastException if the pool for this id is not a
            // SchedulePagePool, and pageManager must already be injected.
            includedItem.actionButton.setOnClickListener {
                (pageManager.downloader.getPagePool(StringIds.my_schedule) as SchedulePagePool).createPage().show()
            }
            // 8dp is converted to pixels to draw a shadow, while 0 draws none.
            if (showShadow) {
                contentCard.cardElevation = AppUtils.dpToPx(8f)
            } else {
                contentCard.cardElevation = 0f
            }
        }
    }

    override fun createViewHolder(view: View): MyScheduleSectionViewHolder {
        val binding = CardTwoTextBinding.bind(view)
        return MyScheduleSectionViewHolder(binding)
    }

    inner class MyScheduleSectionViewHolder(val binding: CardTwoTextBinding) : SectionViewHolder(binding.root)
}
