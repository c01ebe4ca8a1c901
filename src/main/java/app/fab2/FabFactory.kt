/*
 * Builds the floating action button for a container when the app settings configure one.
 * createView reads the floating button config and checks it with matchesConfig. It then asks the
 * FabViewFactory to add the button with the configured or default color, and returns null whenever
 * the config is missing or does not match.
 */
package app.fab2

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.fab.FabViewFactory
import app.pages.PageManager2
import app.res.AppSettings
import app.res.ColorValueIds
import app.res.StringProvider
import app.ui3.ContainerViewFactory
import javax.inject.Inject

class FabFactory @Inject constructor(
    private val draggableFabService: FabViewFactory,
    private val appSettings: AppSettings,
    private val pageManager: PageManager2,
    private val customNavigationValueProvider: StringProvider?
) : ContainerViewFactory {

    /** Checks the configuration.
     * @param fabConfig Configuration object to check agains.
     * @return Returns `true` if the configuration matches with the current values or `false` otherwise.
     */
    private fun matchesConfig(fabConfig: AppSettings.FloatingButtonConfig): Boolean {
        // A null customValue matches any navigation value; a set customValue fails if the provider
        // is null, because null is then compared to it.
        return pageManager.isPageVisible(fabConfig.pageId) && (fabConfig.customValue == null || customNavigationValueProvider?.get() == fabConfig.customValue)
    }

    override fun createView(container: ViewGroup): View? {
        val fabConfig = appSettings.floatingButtonConfig

        return if (fabConfig == null || !matchesConfig(fabConfig))
            null
        else {
            // Without colorInt, the default FAB color resource is resolved against the container's
            // context.
            val color = fabConfig.colorInt ?: ContextCompat.getColor(container.context, ColorValueIds.defaultFabColor)
            draggableFabService.addFab(container, fabConfig.pageId, fabConfig.iconResId, color)
        }
    }
}
