/*
 * Adapts a PageItemProvider to a pager adapter. Counts, tags and fragments come from the provider,
 * while item ids and id lookups are delegated to a PageItemIdHandler.
 */
package pager

import androidx.fragment.app.Fragment
import app.res.AppHolder

class PageAdapter(
	fragment: Fragment,
	private val pageItemProvider: PageItemProvider,
	private val itemIdHandler: PageItemIdHandler
) : BasePagerAdapter(fragment) {

	override fun getItemTag(position: Int): String = pageItemProvider.getPageItemTag(position)

	override fun containsItem(itemId: Long): Boolean = itemIdHandler.hasItemId(itemId)

	override fun getItemCount(): Int = pageItemProvider.pageCount

	override fun createFragment(position: Int): Fragment {
		val page = pageItemProvider.getPageItem(position)
		// The page is flagged and tagged before the renderer sees it and before its fragment is
		// built.
		page.isViewPagerPage = true
		page.fragmentTag = pageItemProvider.getPageItemTag(position)
		AppHolder.service.renderer.showPageItem(page)
		return page.buildFragment()
	}

	override fun getItemId(position: Int): Long {
		return itemIdHandler.getItemId(position)
	}
}
