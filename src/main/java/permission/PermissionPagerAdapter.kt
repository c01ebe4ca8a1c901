/*
 * Supplies one permission page per entry of items to a ViewPager2, picking the fragment by
 * permission type. Before Android 12 (API level S), Bluetooth gets its own
 * BluetoothPermissionFragment. Every other case, and Bluetooth from Android 12 on, goes through
 * the factory into a generic PermissionFragment, carrying the entry's cancelable flag.
 */
package permission

import android.os.Build
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import bluetooth.permission.BluetoothPermissionFragment
import bluetooth.permission.PermissionFragment
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import permission.state.PermissionFragmentData
import permission2.PermissionItemFactory

@StabilityInferred(parameters = 0)
class PermissionPagerAdapter(
    private val permissionItemMapper: PermissionItemFactory,
    val items: List<PermissionFragmentData>,
    fragment: Fragment,
) : FragmentStateAdapter(fragment) {
    override fun createFragment(position: Int): Fragment = when (items[position].permissionType) {
        PermissionType.BLUETOOTH ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                BluetoothPermissionFragment()
            } else {
                createPermissionFragment(items[position], items[position].cancelable)
            }
        else -> createPermissionFragment(items[position], items[position].cancelable)
    }

    private fun createPermissionFragment(
        permissionFragmentData: PermissionFragmentData,
        cancelable: Boolean,
    ) =
        PermissionFragment.newInstance(permissionItemMapper.createPermissionItem(permissionFragmentData.permissionType, cancelable))
    /**
     * Page count equals items.size, and createFragment indexes items directly, so positions must
     * stay within that list.
     */
    override fun getItemCount(): Int = items.size
}
