/*
 * Shows a placeholder card when the schedule has no items: the block title and a tappable prompt
 * that opens the page manager's downloader. On construction, the section hands itself to the
 * application's EmptySectionListener entry point, before any binding happens. The view holder
 * wraps a CardTwoTextBinding. bindContent then fills it with the title, the prompt text, a click
 * handler and an elevation chosen by showShadow.
 */
package app.binding

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import app.garrorel.SectionItem
import app.garrorel.SectionViewHolder
import app.pages.PageManager2
import app.res.AppHolder
import app.res.MainResourceIds
import app.res.StringIds
import app.ui.binding.CardTwoTextBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class MyScheduleSection(id: String? = null, private val data: MyScheduleBlock.Data, private val showShadow: Boolean) : SectionItem<MyScheduleSection.MyScheduleSectionViewHolder>(id = id) {

    /**
     * Field injection target; because it is lateinit, reading it before it is set throws
     * UninitializedPropertyAccessException, which here would happen on the first tap.
     */
    @Inject lateinit var pageManager: PageManager2

    init {
        dagger.hilt.android.EntryPointAccessors.fromApplication(AppHolder.application, EmptySectionListener::class.java).onBindEmptySection(this)
    }

    override val layoutRes: Int = MainResourceIds.card_two_text

    /**
     * Always true, so the placeholder is bound and shown even though it carries no schedule data.
     */
    override fun hasContent(): Boolean = true

    override fun bindContent(holder: MyScheduleSectionViewHolder) {
        holder.binding.apply {
            titleText.text = data.sectionTitle
            subtitleText.text = AppUtils.resString2(StringIds.my_schedule_empty_action)
            // pageManager must already be injected.
            subtitleText.setOnClickListener {
                // A new downloader is built and shown on every tap, titled with the schedule
                // string.
                pageManager.downloader.setTitleRes(StringIds.my_schedule).build().show()
            }
            // Both branches set the elevation, so a bound card never keeps a value from an earlier
            // binding.
            if (showShadow) {
                contentCard.cardElevation = AppUtils.dpToPx(8f).toFloat()
            } else {
                contentCard.cardElevation = 0f
            }
        }
    }

    override fun createViewHolder(view: View): MyScheduleSectionViewHolder {
        val binding = CardTwoTextBinding.bind(view)
        return MyScheduleSectionViewHolder(binding)
    }

    /**
     * Declared as an inner class, so each holder keeps a reference to the section that created it.
     */
    inner class MyScheduleSectionViewHolder(val binding: CardTwoTextBinding) : SectionViewHolder(binding.root)
}
