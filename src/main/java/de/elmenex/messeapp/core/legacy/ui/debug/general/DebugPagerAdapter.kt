/*
 * Supplies the debug menu's ViewPager2 pages. The enum order sets both the page count and which
 * fragment is built at each position: 0 is General, 1 is Pages, 2 is App state.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.general

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.debug.pages.DebugMenuAppStateFragment
import app.debug.pages.DebugMenuGeneralFragment
import app.debug.pages.DebugPagesFragment

class DebugPagerAdapter(fragment: DebugMenuViewPagerFragment) : FragmentStateAdapter(fragment) {

    override fun createFragment(position: Int): Fragment {
        // The position indexes the enum directly. Any position past the last entry throws, but
        // ViewPager2 only requests positions below getItemCount.
        val pageType = DebugPageType.values()[position]
        return when (pageType) {
            DebugPageType.GENERAL -> DebugMenuGeneralFragment.newInstance()
            DebugPageType.PAGES -> DebugPagesFragment.newInstance()
            DebugPageType.APP_STATE -> DebugMenuAppStateFragment.newInstance()
        }
    }

    override fun getItemCount(): Int = DebugPageType.values().size

    /**
     * Adding an entry requires a matching branch in createFragment, because the exhaustive when
     * will not compile without it.
     */
    enum class DebugPageType(val title: String) {
        GENERAL("General"),
        PAGES("Pages"),
        APP_STATE("App state");
    }
}
