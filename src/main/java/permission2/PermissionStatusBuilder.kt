/*
 * Filters a list of PermissionCoordinatorItems down to PermissionFragmentData entries for the
 * permissions that still need handling, in input order. Bluetooth is included when the checker
 * reports it disabled; location and all other types are included when not granted. Each entry
 * carries a lambda that the consumer evaluates later, so some conditions are checked again at that
 * time rather than frozen here.
 */
package permission2

import android.content.Context
import app.permission2.PermissionChecker
import app.permission3.ForegroundLocationPermissionChecker
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import javax.inject.Inject
import permission.state.PermissionFragmentData

class PermissionStatusBuilder @Inject constructor(
    private val permissionsGrantedHelper: PermissionChecker,
    private val isForegroundLocationPermissionGranted: ForegroundLocationPermissionChecker
) {

    fun buildPermissionStatuses(context: Context, permissionTypes: List<PermissionCoordinatorItem>):
            List<PermissionFragmentData> {
        val data: MutableList<PermissionFragmentData> = ArrayList()
        for (item in permissionTypes) {
            // Computed once per item before branching; the Bluetooth branch does not use it.
            val isGranted =
                permissionsGrantedHelper.isPermissionTypeGranted(context, item.permissionType)
            val permission: PermissionFragmentData? = when (item.permissionType) {
                PermissionType.BLUETOOTH -> {
                    // Comparing with true treats a null from isBluetoothDisabled as enabled, so no
                    // Bluetooth entry is built.
                    if (permissionsGrantedHelper.isBluetoothDisabled(context) == true)
                        PermissionFragmentData(
                            item.permissionType,
                            {
                                // Evaluated each time it is called: true only when foreground
                                // location and LOCATION_INDOOR are both not granted and Bluetooth
                                // is disabled, with a null Bluetooth state counting as false.
                                !isForegroundLocationPermissionGranted.isForegroundLocationGranted(context) &&
                                        !permissionsGrantedHelper.isPermissionTypeGranted(
                                            context,
                                            PermissionType.LOCATION_INDOOR
                                        ) && (permissionsGrantedHelper.isBluetoothDisabled(context)
                                    ?: false)
                            },
                            item.cancelable
                        )
                    else null
                }
                PermissionType.LOCATION_GPS, PermissionType.LOCATION_INDOOR -> {
                    // Both location types get the same lambda, which asks for the
                    // foreground-location state again on each call.
                    if (!isGranted)
                        PermissionFragmentData(
                            item.permissionType,
                            { isForegroundLocationPermissionGranted.isForegroundLocationGranted(context) },
                            item.cancelable
                        )
                    else null
                }
                else -> {
                    if (!isGranted)
                        // The lambda returns the captured isGranted, which is false in this branch
                        // and stays false on later calls.
                        PermissionFragmentData(
                            item.permissionType,
                            { isGranted },
                            item.cancelable
                        )
                    else null
                }

            }
            // Types with nothing to show produce null and are skipped, so the result may be
            // shorter than the input and is empty for an empty input.
            permission?.let { data.add(it) }
        }
        return data
    }

}
