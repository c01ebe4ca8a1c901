/*
 * Builds a Compose-hosted draggable floating button for a page and attaches it to a given
 * container. The constructor registers fragment lifecycle callbacks on the activity's fragment
 * manager, so the most recently resumed BaseFragment is held in a state flow. Each button's hidden
 * state joins the page manager's current page, that fragment and one flag shared by every button
 * from this factory. The callback handed to DraggableFab calls displayAsRoot on the target page
 * item.
 */
package app.fab

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.pages.PageManager2
import app.ui.BaseFragment
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import fab.DraggableFab
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

class DraggableFabViewFactory @Inject constructor(
    private val keyValueStorage: PreferenceStore2,
    private val pageManager: PageManager2,
    private val activityContext: Context
): FabViewFactory {

    private val activeFragment = MutableStateFlow<BaseFragment?>(null)
    private val fabVisible = MutableStateFlow(false)

    /**
     * Applies only when the context is an AppCompatActivity, otherwise activeFragment stays null;
     * the true argument also reports fragments resumed in child fragment managers.
     */
    init {
        (activityContext as? AppCompatActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(object :
            FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
                super.onFragmentResumed(fm, fragment)
                (fragment as? BaseFragment)?.let { activeFragment.value = it }
            }
        }, true)
    }

    /**
     * True when the current page is the target itself, the page is marked hidden, or the resumed
     * fragment has keepAlive set; a null page with no fragment gives false, so the button shows.
     */
    private fun pageHideFlow(targetPageId: String) = pageManager.pageFlow.combine(activeFragment) { pageItem, showFragment ->
        pageItem?.pageId == targetPageId || pageItem?.getHidden() == true || showFragment?.keepAlive == true
    }

    private fun dismissPage(targetPageId: String) {
        pageManager.findPageItem(targetPageId)?.displayAsRoot()
    }

    override fun addFab(
        container: ViewGroup,
        targetPageId: String,
        @DrawableRes iconResId: Int,
        @ColorInt buttonColor: Int
    ): View = ComposeView(container.context).apply {
        setContent {
            // OR of the page rule and fabVisible, where true means hidden: with the page rule
            // false and fabVisible true, the button is still hidden.
            val isHidden = pageHideFlow(targetPageId)
                .combine(fabVisible) { hide, manuallyHide -> hide || manuallyHide }

            DraggableFab(
                keyValueStorage,
                iconResId,
                buttonColor,
                isHidden,
                { dismissPage(targetPageId) }
            )
        }
    }.also {
        // The view is already attached when returned, so callers must not add it to the container
        // again.
        container.addView(it)
    }
}
