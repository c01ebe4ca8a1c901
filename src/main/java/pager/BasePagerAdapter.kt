package pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * A ViewPager2 adapter over page fragments; each page also has a tag, the one its fragment is
 * looked up by.
 */
abstract class BasePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

	/** The tag of the page at [position]. */
	abstract fun getItemTag(position: Int): String
}
