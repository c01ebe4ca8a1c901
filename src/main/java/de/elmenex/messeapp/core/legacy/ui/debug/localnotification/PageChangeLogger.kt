/*
 * Logs the index of each newly selected pager page at info level, while the other page-change
 * callbacks keep their empty defaults.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.localnotification

import android.util.Log
import androidx.viewpager2.widget.ViewPager2

internal class PageChangeLogger : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        Log.i("LocalNotificationDebugMenuFragment", "Page selected: $position")
    }
}
