/*
 * Shows an elevated, titled section with two recycler lists built from one EventExhibitorData:
 * event dates grouped by category in the first list, and exhibitors grouped by category in the
 * second. bindContent binds the header first. It then sets each list's title, hiding it when its
 * source list is empty, and binds both recyclers through two ScrollStateRestorer instances. Both
 * restorers receive this section as their scroll-state delegate. The section reports content when
 * either source list has entries.
 */
package app.interests

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import app.catalog.Category
import app.garrorel.ScrollStateRestorer
import app.garrorel.TitledSection
import app.event4.CachedAccount
import app.exhibitor2.ExhibitorRealm
import app.res.R
import app.ui.binding.RecyclerCardBinding
import adapters.DateSectionAdapter
import adapters.LogoAdapter
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import sectionblocks.EventExhibitorSection

class InterestsSection(id: String? = null, private val data: EventExhibitorSection.EventExhibitorData) :
    TitledSection<InterestsSection.ViewHolder>(id),
    ScrollStateRestorer.ScrollStateDelegate {

    override val isElevated = true

    override val layoutRes = R.layout.layout_interests

    /**
     * Read once at construction, so later changes to the data do not change the shown title.
     */
    override val title: String = data.sectionTitle

    private val exhibitorsAdapter = ScrollStateRestorer<Pair<Category, List<ExhibitorRealm>>>(this)
    private val eventDatesAdapter = ScrollStateRestorer<Pair<Category, List<CachedAccount>>>(this)

    override fun bindContent(viewHolder: ViewHolder) {
        // The superclass binds the header before the list titles and recyclers below.
        super.bindHeader(viewHolder)

        viewHolder.binding.apply {
            listTitle.text = AppUtils.resString2(R.string.interests_event_dates)
            secondTitle.text = AppUtils.resString2(R.string.interests_exhibitors)
            // Visibility is decided from the unfiltered lists, so entries with a null category
            // still count here even though bindRecyclers drops them.
            listTitle.isVisible = data.eventDateData.isNotEmpty()
            secondTitle.isVisible = data.exhibitorData.isNotEmpty()
            bindRecyclers(this)
        }
    }

    override fun createViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

    private fun bindRecyclers(binding: RecyclerCardBinding) {
        // Entries without a category have no title to show and are left out. A failure in either
        // bind is logged, not thrown. If the event-date bind throws, the
        // exhibitor recycler is left unbound for this pass.
        try {
            binding.list.also {
                eventDatesAdapter.bind(
                    recyclerView = it,
                    adapter = DateSectionAdapter(),
                    dataList = data.eventDateData.mapNotNull { (category, items) -> category?.let { it to items } }
                )
            }
            binding.secondList.also {
                exhibitorsAdapter.bind(
                    recyclerView = it,
                    adapter = LogoAdapter(),
                    dataList = data.exhibitorData.mapNotNull { (category, items) -> category?.let { it to items } }
                )
            }
        } catch (e: Exception) {
            Log.e("InterestsSection", "init failed: ${e.localizedMessage}", e)
        }
    }

    /**
     * Yields null when saveInstanceState returns anything other than a Bundle.
     */
    override fun getSavedState(): Bundle? = saveInstanceState() as? Bundle

    override fun saveState(bundle: Bundle) =
        restoreState(bundle)

    /**
     * Like the title visibility, this uses the unfiltered lists: zero event dates and one
     * exhibitor entry still give true.
     */
    override fun hasContent(): Boolean =
        data.eventDateData.isNotEmpty() || data.exhibitorData.isNotEmpty()

    class ViewHolder(itemView: View) : TitledSection.TitledViewHolder(itemView) {
        // Created once per view holder, giving bindContent access to both titles and both
        // recyclers.
        val binding: RecyclerCardBinding = RecyclerCardBinding.bind(itemView)
    }

    override fun onResume() {
        super.onResume()

        register()
    }

    companion object
}
