/*
 * Shows the own-profile detail page with an edit menu entry. It runs its async work in a logging
 * coroutine scope tied to the fragment. On view creation it registers the app device with the
 * backend, reloads the profile, then refreshes the sticky header and rebuilds all blocks, in that
 * order. An enabled FlagHolder event repeats the reload and rebuild.
 */
package userprofile

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.compose.runtime.internal.StabilityInferred

import app.detailpage.DetailAction
import app.backend.BackendHelper
import app.res.DimenResourceIds
import app.res.ResourceIdsPrimary
import app.event3.FlagHolder

import org.greenrobot.eventbus.Subscribe

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import app.di3.CoroutineLogging
import detailpage.DetailPageFragment

@StabilityInferred(parameters = 0)
internal class UserProfileDetailPageFragment : DetailPageFragment(), CoroutineScope by CoroutineLogging.createLoggingScope("UserProfileDetailPageFragment") {

    companion object UserProfileDetailPageFragmentCompanion {

        fun create(): UserProfileDetailPageFragment = UserProfileDetailPageFragment()
    }

    override fun onPrepareMenu(menu: Menu) {
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Clearing first stops entries added by other menu providers from stacking up with this
        // page's menu.
        menu.clear()
        menuInflater.inflate(DimenResourceIds.user_profile_detail, menu)
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            ResourceIdsPrimary.menu_edit_profile -> {
                // The edit entry opens the profile page and consumes the click.
                pageManager.profile.build().open()
                return true
            }
        }
        // Any other item goes to the fragment's standard options handling.
        return super.onOptionsItemSelected(item)
    }

    /**
     * An EventBus subscriber. Only an enabled flag triggers work, and the entity is refetched
     * before the blocks are rebuilt so the rebuild uses fresh data.
     */
    @Subscribe
    fun onMatchUpdatePersonsResult(event: FlagHolder) {
        when {
            event.enabled -> launch {
                requireViewModel().refetchEntity()
                requireViewModel().recreateAllBlocks()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The device request finishes before the refetch, and the refetch before the header update
        // and rebuild. Each step relies on the one before it.
        launch {
            BackendHelper.requestAppDevice()
            requireViewModel().refetchEntity()
            requireViewModel().onEvent(DetailAction.RequestStickyHeaderUpdate)
            requireViewModel().recreateAllBlocks()
        }
    }

    override fun onDestroy() {
        // Cancels pending work so a refetch or rebuild cannot run after the fragment is gone. Only
        // the children are cancelled; the scope itself stays active.
        coroutineContext.cancelChildren()
        super.onDestroy()
    }
}
