/*
 * Shows a filter screen for map search results: the fragment reads entity types and hall ids from
 * its arguments, passes them to a view model factory, and renders the view model's filter state
 * with Compose. The argument lists are read only when the view model is first created through
 * viewModels. Each filterState emission replaces the Compose content of the inflated layout. Item
 * clicks and the reset menu item go back to the view model as FilterEvent values. Create the
 * fragment with newInstance, because a missing argument throws.
 */
package solrarix.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.dialog.AppTheme
import app.extensions.getSerializableCompat
import app.mapsearch.filter.MapSearchListFilterState
import app.res.ColorValueIds
import app.res.LayoutIds
import app.res.MenuIds
import app.res.StringIds
import app.res.ViewIds
import app.ui.binding.ComposeViewBinding
import de.elmenex.messeapp.core.legacy.pageitem.list.MapSearchListPageItem
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject

class MapSearchListFilterFragment : HiltFragmentCore() {

    companion object {
        private const val ARG_ENTITY_TYPES = "entities"
        private const val ARG_HALL_IDS = "hallIds"

        fun newInstance(
            entityTypes: Array<MapSearchListPageItem.EntityType>,
            hallIds: Array<String>,
        ) = MapSearchListFilterFragment().apply {
            // bundleOf stores the enum array as a Serializable and the hall ids as a String array,
            // which is how loadEntityTypes and loadHallIds read them back.
            arguments = bundleOf(ARG_ENTITY_TYPES to entityTypes, ARG_HALL_IDS to hallIds)
        }
    }

    /**
     * createViewModelFactory reads this field, so it must be injected before viewModel is first
     * accessed.
     */
    @Inject lateinit var mapSearchListFilterViewModelFactory: MapSearchListFilterViewModel.FilterViewModelFactory

    /**
     * Lazy because arguments is still null while the constructor runs, and newInstance only
     * assigns it afterwards in apply.
     */
    private val entityTypes by lazy { loadEntityTypes() }
    private val hallIds by lazy { loadHallIds() }

    /**
     * The factory lambda runs only when no view model exists yet for this fragment, so entityTypes
     * and hallIds are read once per view model instance.
     */
    private val viewModel:  MapSearchListFilterViewModel by viewModels { createViewModelFactory() }

    override fun getPageTitle(): String = AppUtils.resString(StringIds.mapSearchListFilterTitle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the options menu callbacks below are not invoked, so the reset item
        // would never appear.
        setHasOptionsMenu(true)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuIds.mapSearchListFilter, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(LayoutIds.fragmentMapSearchListFilter, container, false)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the reset item is consumed here by returning true; every other item falls through
        // to the superclass.
        if (item.itemId == ViewIds.resetFilters) {
            viewModel.handleEvent(FilterEvent.ResetAllFiltersEvent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and
        // is registered again on the next onViewCreated.
        ComposeViewBinding.bind(view).let { binding ->
            viewModel.filterState.observe(viewLifecycleOwner) { filterState: MapSearchListFilterState ->
                bindContent(binding, this, filterState)
            }
        }
    }

    private fun bindContent(
        binding: ComposeViewBinding,
        fragment: MapSearchListFilterFragment,
        filterState: MapSearchListFilterState,
    ) {
        // Every state emission calls setContent again, so the whole composition is rebuilt from
        // the latest state rather than keeping state inside Compose.
        binding.composeView.setContent {
            AppTheme {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(ColorValueIds.filterBackground)),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The click callback forwards only the item's id and type, so the view model
                    // applies the selection changes and emits a new state.
                    MapSearchListFilterContent(
                        availableEntityTypes = filterState.availableEntities,
                        selectedEntityTypeIds = filterState.selectedEntityIds,
                        availableHalls = filterState.availableHalls,
                        selectedHallIds = filterState.selectedHallIds,
                        onItemClick = { filterItem ->
                            fragment.viewModel.handleEvent(
                                FilterEvent.FilterClickEvent(
                                    filterItem.id,
                                    filterItem.type,
                                )
                            )
                        },
                    )
                }
            }
        }
    }

    /**
     * A null arguments bundle or an absent key ends in error, which throws IllegalStateException.
     */
    private fun loadEntityTypes(): List<MapSearchListPageItem.EntityType> =
        arguments?.getSerializableCompat(ARG_ENTITY_TYPES, Array<MapSearchListPageItem.EntityType>::class.java)?.toList()
            ?: error("Missing argument '$ARG_ENTITY_TYPES'")

    /**
     * A null bundle or a missing string array under ARG_HALL_IDS throws IllegalStateException.
     */
    private fun loadHallIds(): List<String> =
        arguments?.getStringArray(ARG_HALL_IDS)?.toList()
            ?: error("Missing argument 'halls'")

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return MapSearchListFilterViewModel.provideFactory(
            mapSearchListFilterViewModelFactory,
            entityTypes,
            hallIds,
        )
    }
}
