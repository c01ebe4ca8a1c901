/*
 * Bundles one entry's drawable resource icon, its text and a click callback.
 */
package pager

import androidx.annotation.DrawableRes

data class ViewPagerBottomSheetItem(
    @DrawableRes val icon: Int,
    val text: String,
    val onClick: () -> Unit,
)
