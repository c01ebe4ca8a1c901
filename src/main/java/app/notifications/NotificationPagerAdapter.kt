/*
 * Supplies a ViewPager2 with one page per entry of pageTypes, in list order, each built through
 * EntityListFragment.builder() for that entry's tab.
 */
package app.notifications

import androidx.viewpager2.adapter.FragmentStateAdapter
import app.notifications2.NotificationTab

internal class NotificationPagerAdapter(
    fragment: NotificationsFragment,
    private val pageTypes: List<NotificationTab>,
) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int = pageTypes.size

    override fun createFragment(position: Int): ItemListFragment {
        // ViewPager2 passes positions below getItemCount, so indexing pageTypes stays in range.
        return when (pageTypes[position]) {
            NotificationTab.PERSONAL -> EntityListFragment.builder()
                .type(NotificationTab.PERSONAL)
                .build()

            NotificationTab.ANNOUNCEMENTS -> EntityListFragment.builder()
                .type(NotificationTab.ANNOUNCEMENTS)
                .build()
        }
    }
}
