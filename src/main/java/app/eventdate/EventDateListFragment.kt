/*
 * Shows a Compose list of event dates and links it to a search view that lives in the host
 * activity. The view model is built with the text and mode of the presenter seen as a SearchPage,
 * with ListFilter.CURATED as the default mode. Typed text reloads items through the view model,
 * while a submitted query goes to the search page. The search view is found in onViewCreated, set
 * up when the options menu is built, and restored on start and closed on stop; initialQueryPending
 * is cleared once a stored query has been put into it.
 */
package app.eventdate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.catalog4.ListFilter
import app.dialog.AppTheme
import app.res.DrawableIds
import app.res.MenuIds
import app.res.ResourceIds
import app.res.StringIds
import app.viewmodel.withCreationCallback
import de.elmenex.messeapp.core.legacy.listengine.searchview.MaterialSearchView
import eventdate.filter.EventDateListAction

class EventDateListFragment : HiltFragment(), MaterialSearchView.OnQueryTextListener {

    /**
     * Found in the host activity in onViewCreated; stays null if there is no view with that id,
     * and every use checks for null.
     */
    private var searchView: MaterialSearchView? = null

    /**
     * When findPresenter returns null, initialFilter is null and curatedMode falls back to
     * ListFilter.CURATED.
     */
    private val viewModel by viewModels<EventDateListViewModel>(
        extrasProducer = {
            defaultViewModelCreationExtras.withCreationCallback { factory: EventDateListViewModel.Factory ->
                val searchPage = findPresenter() as SearchPage?
                factory.create(
                    initialFilter = searchPage?.text,
                    curatedMode = searchPage?.mode ?: ListFilter.CURATED,
                )
            }
        }
    )

    /**
     * True until configureSearchView or onStart has put a non-blank stored query into the search
     * view; onStart passes it to showSearch.
     */
    private var initialQueryPending: Boolean = true

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuIds.search, menu)
        // Does nothing while searchView is still null, since every call in configureSearchView
        // runs inside a let on it.
        configureSearchView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called, and the search menu and search view
        // setup never happen.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Returns no view when the fragment has no context.
        return context?.let { context ->
            ComposeView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Disposes the composition when the view tree's lifecycle is destroyed.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    AppTheme {
                        EventDateListContent(viewModel = viewModel)
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ResourceIds.action_search) {
            searchView?.openSearch(true)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Every change, including null text, starts a new load with that query.
        viewModel.onEvent(EventDateListAction.LoadItems(query = newText))
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // A null query is sent as an empty string; with no presenter, nothing is searched but the
        // event is still consumed.
        val searchPage = findPresenter() as SearchPage?
        searchPage?.search(searchText = query.orEmpty())
        return true
    }

    override fun onStart() {
        super.onStart()
        val searchView = this.searchView
        if (searchView != null) {
            val searchViewQueryValue: String? = viewModel.getState().value.queryFilterValue
            // A null or blank stored filter leaves the search view hidden, but it is still made
            // active.
            if (!searchViewQueryValue.isNullOrBlank()) {
                searchView.showSearch(false, initialQueryPending)
                searchView.setQuery(searchViewQueryValue, false)
                initialQueryPending = false
            }
            searchView.setActive(true)
        }
    }

    override fun onStop() {
        super.onStop()
        // Closing on stop and reopening in onStart keeps the shared activity view from showing
        // this fragment's query while it is not visible.
        searchView?.closeSearch(false, true)
        searchView?.setActive(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchView = hostActivity?.findViewById(ResourceIds.search_view)
    }

    private fun configureSearchView() {
        val queryValue: String? = viewModel.getState().value.queryFilterValue
        searchView?.let {
            it.setHint(getString(StringIds.search_hint))
            it.setCloseIcon(ResourcesCompat.getDrawable(it.resources, DrawableIds.ic_close, it.context.theme))
            it.setSuggestionsEnabled(false)
            it.setSearchViewMode(MaterialSearchView.SearchViewMode.QUERY_OPEN)
            it.setOnQueryTextListener(this)
            if (!queryValue.isNullOrBlank()) {
                it.setQuery(queryValue, false)
                it.showSearch(false, false)
                // Cleared here so the first onStart call gets false for the pending flag.
                initialQueryPending = false
            }
        }
    }

    companion object {
        fun newInstance(): EventDateListFragment =
            EventDateListFragment().apply {
                // Empty arguments; the initial filter comes from the presenter instead.
                arguments = bundleOf()
            }
    }
}
