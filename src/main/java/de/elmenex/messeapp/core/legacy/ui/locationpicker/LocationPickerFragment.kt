/*
 * Shows a searchable list of locations and hands the chosen one back to the hosting activity.
 * Search text reaches the inner adapter's loadAsync, which sends a LoadLocations action to the
 * view model. The view model publishes a state, and the observer in onViewCreated turns it into
 * list items, while applyCounts reads the same state to lay out sections. A row click sends
 * PickLocation; once the state carries a picked location, the observer returns it through
 * PickLocationActivity and closes the screen.
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker

import app.listing.BaseListSource
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.fragment.app.viewModels
import app.ui.binding.BadgeRowBinding
import app.ui.binding.FrameTextBinding
import de.elmenex.messeapp.core.legacy.business.domain.model.Location
import de.elmenex.messeapp.core.legacy.listengine.searchview.MaterialSearchView
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.extensions.isNotNullOrBlank
import app.extensions.setTextOrGone
import javax.inject.Inject
import app.list3.ItemCounter
import app.list3.ListSource
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import res.R
import app.listing2.ListUtils

@EFragment(resName = "fragment_recyclerview")
open class LocationPickerFragment : InjectableFragmentBase<LocationListItem>() {

    @FragmentArg
    @JvmField var selectedLocation: Location? = null

    @FragmentArg
    @JvmField var selectedIndex: Int? = null

    @Inject
    lateinit var viewModelFactory: PickLocationListViewModel.AssistedFactory

    /**
     * The factory lambda runs on first access, so viewModelFactory must already be injected and
     * selectedLocation set by then.
     */
    private val viewModel by viewModels<PickLocationListViewModel> {
        PickLocationListViewModel.provideFactory(viewModelFactory, selectedLocation)
    }

    private val listAdapter by lazy { LocationListAdapter() }

    init {
        // the picker always shows its search field
        searchViewMode = MaterialSearchView.SearchViewMode.ALWAYS_OPEN
    }

    /**
     * The data manager and list helper roles are both served by one adapter instance, so the base
     * class works against a single shared source.
     */
    override fun getDataManager(): LocationListAdapter {
        return listAdapter
    }

    override fun getListHelper(): LocationListAdapter {
        return listAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.stateView.observe(viewLifecycleOwner) { state ->
            state.showQueued(requireContext())
            // A picked location ends the screen: it is passed on only if the host is a
            // PickLocationActivity, the activity finishes either way, and the list is not
            // refreshed for this state.
            state.pickedLocation?.let { pickedLocation ->
                (activity as? PickLocationActivity)?.finishWithResult(pickedLocation)
                activity?.finish()
                return@observe
            }
            val queriedLocations = state.queriedLocations.toList()
            // While loading, the current rows stay as they are; only a finished state replaces the
            // items and the section count.
            if (!state.isLoading) {
                listAdapter.setSectionCount(queriedLocations.size)
                adapter?.setItems(queriedLocations)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // back icon closes the picker
        searchView.setNavigationIcon(MaterialSearchView.IconType.BACK) { activity?.finish() }
    }

    inner class LocationListAdapter : BaseListSource<LocationListItem>() {
        private var sectionCount = 0

        override fun getLayoutRes(itemClass: Class<out LocationListItem>?): Int {
            return R.layout.row_image_badge
        }

        override fun getDefaultLayoutRes(): Int {
            return R.layout.row_section_label
        }

        /**
         * Counts come from the latest view model state rather than from the items given to
         * setItems, and with no state yet the list counts as empty. Queried rows fall under a
         * section with a blank title, which bindText hides, while title rows go under the "other"
         * string.
         */
        override fun applyCounts(listInfo: ItemCounter) {
            val locations = viewModel.stateView.value?.queriedLocations ?: emptyList()
            listInfo.baseCount = locations.size
            ListUtils.fillSectionsWithMode(
                listInfo,
                locations,
                { location: LocationListItem ->
                    when (location) {
                        is QueriedLocationItem -> ""
                        is TitleLocationItem -> AppUtils.resString(R.string.other)
                    }
                },
                ListUtils.SectionMode.FORCE_SECTIONS,
            )
        }

        /**
         * The callback is not used: results arrive through the state observed in onViewCreated, so
         * each filter change becomes one LoadLocations action.
         */
        override fun loadAsync(
            listener: ListSource.ItemsCallback<LocationListItem>,
            filter: String?,
        ) {
            viewModel.onEvent(PickerAction.LoadLocations(filter))
        }

        override fun bindView(view: View, data: LocationListItem) {
            val bindings = BadgeRowBinding.bind(view)
            bindings.labelText.text = data.title
            // Only queried rows show a subtitle; title rows pass null so that the value text is
            // hidden.
            bindings.valueText.setTextOrGone(
                when (data) {
                    is QueriedLocationItem -> data.subtitle
                    is TitleLocationItem -> null
                }
            )
        }

        /**
         * The click does not close the picker directly; the observer does that once the state
         * reports the picked location.
         */
        override fun onItemClick(view: View, item: LocationListItem) {
            viewModel.onEvent(PickerAction.PickLocation(item.toLocation()))
        }

        fun setSectionCount(count: Int) {
            sectionCount = count
        }

        override fun bindText(view: View, title: String, sectionTitleIndex: Int) {
            val bindings = FrameTextBinding.bind(view)
            // A blank section title, as used for queried locations, hides the text view instead of
            // showing an empty label.
            val text = if (title.isNotNullOrBlank()) title else null
            bindings.textView.setTextOrGone(text)
        }
    }

    companion object
}
