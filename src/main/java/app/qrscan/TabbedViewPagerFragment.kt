/*
 * Shows the tabbed_viewpager layout with two page items, titled with qrcodescanner_label and
 * qrscanner_label. When the inherited page title is null, the popup title string is used instead.
 */
package app.qrscan

import app.res.R
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import org.androidannotations.annotations.EFragment

@EFragment(resName = "tabbed_viewpager")
open class TabbedViewPagerFragment : InjectableFragmentBase() {

    override fun getPageTitle(): CharSequence =
        super.getPageTitle() ?: AppUtils.resString(R.string.qrcodescanner_popup_title)

    override val viewPagerId: Int = R.id.tabbedviewpager_viewpager

    override val tabLayoutId: Int = R.id.tabbedviewpager_tabcontainer

    override suspend fun loadPageItems() = listOf(
        pageManager.location.setTitleRes(R.string.qrcodescanner_label),
        pageManager.imageLoader.setTitleRes(R.string.qrscanner_label),
    )

}
