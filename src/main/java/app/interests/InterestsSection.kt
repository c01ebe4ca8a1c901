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

    override val title: String = data.sectionTitle

    /**
     * Both restorers use this section as their scroll-state delegate, so their state passes
     * through getSavedState and saveState.
     */
    private val exhibitorsAdapter = ScrollStateRestorer<Pair<Category, List<ExhibitorRealm>>>(this)
    private val eventDatesAdapter = ScrollStateRestorer<Pair<Category, List<CachedAccount>>>(this)

    override fun bindViewHolder(viewHolder: ViewHolder) {
        super.bindHeader(viewHolder)

        viewHolder.binding.apply {
            eventDatesTitle.text = AppUtils.resString2(R.string.interests_event_dates)
            exhibitorsTitle.text = AppUtils.resString2(R.string.interests_exhibitors)
            // Each title is hidden when its list is empty, but its recycler is still bound with
            // that empty list.
            eventDatesTitle.isVisible = data.eventDateData.isNotEmpty()
            exhibitorsTitle.isVisible = data.exhibitorData.isNotEmpty()
            bindRecyclers(this)
        }
    }

    override fun createViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

    private fun bindRecyclers(binding: RecyclerCardBinding) {
        // A failure in either bind is logged, not thrown. If the event-date bind throws, the
        // exhibitor recycler is left unbound for this pass.
        try {
            binding.eventDatesRecycler.also {
                eventDatesAdapter.bind(
                    recyclerView = it,
                    adapter = DateSectionAdapter(),
                    data = data.eventDateData
                )
            }
            binding.exhibitorsRecycler.also {
                exhibitorsAdapter.bind(
                    recyclerView = it,
                    adapter = LogoAdapter(),
                    data = data.exhibitorData
                )
            }
        } catch (e: Exception) {
            Log.e("InterestsSection", "init failed: ${e.localizedMessage}", e)
        }
    }

    override fun getSavedState(): Bundle? = saveInstanceState() as? Bundle

    override fun saveState(bundle: Bundle) =
        restoreState(bundle)

    /**
     * True when at least one list has entries, matching the title visibility rules in
     * bindViewHolder.
     */
    override fun hasContent(): Boolean =
        data.eventDateData.isNotEmpty() || data.exhibitorData.isNotEmpty()

    class ViewHolder(itemView: View) : TitledSection.TitledViewHolder(itemView) {
        // Bound once per item view and reused on every rebind.
        val binding: RecyclerCardBinding = RecyclerCardBinding.bind(itemView)
    }

    override fun onResume() {
        super.onResume()

        register2()
    }

    companion object
}
