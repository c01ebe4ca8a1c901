/*
 * Hosts the schedule filter screen as a fragment that shows Compose content in a ComposeView and
 * adds a toolbar menu. The view model's state LiveData supplies the item list to FilterContent.
 * Row clicks and the reset menu item both go back to the view model as events. The menu provider
 * is added to the activity when the view is created and removed when it is destroyed, so it lasts
 * only as long as the view.
 */
package app.schedule.filter

import app.ui.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import app.dialog.AppTheme
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import javax.inject.Inject
import model.ScheduleFilterEvent
import resources.AppStrings
import resources.R

class ScheduleFilterFragment : BaseFragment(), MenuProvider {

    @Inject
    lateinit var legacyTools: PreferenceStore2

    private val viewModel: ScheduleFilterViewModel by viewModels()

    override fun getPageTitle(): CharSequence =
        AppUtils.resString(AppStrings.schedule_filter_title)

    private val menuHost: MenuHost
        get() = requireActivity()

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.schedule_filter, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // This is paired with removeMenuProvider in onDestroyView, so recreating the view does not
        // stack duplicate providers on the activity.
        menuHost.addMenuProvider(this)
        // Without a context, no view is returned and onViewCreated never runs.
        val ctx = context ?: return null
        return ComposeView(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        menuHost.removeMenuProvider(this)
    }

    /**
     * Only the reset item is consumed. Returning false for other items lets other menu handlers
     * deal with them.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.reset_filter) {
            viewModel.onEvent(ScheduleFilterEvent.Reset)
            true
        } else {
            false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as? ComposeView)?.apply {
            // Ties disposal of the composition to the view tree's lifecycle rather than to the
            // fragment's, which can outlive its view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    val filterState = this@ScheduleFilterFragment.viewModel.state.observeAsState().value
                    val viewModel = this@ScheduleFilterFragment.viewModel
                    // observeAsState yields null until the LiveData has a value, so an empty list
                    // is shown at first.
                    FilterContent(filterItems = filterState?.filterItems ?: emptyList(), viewModel::onEvent)
                }
            }
        }
    }
}
