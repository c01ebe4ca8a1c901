/*
 * Resolves the Bluetooth adapter once, while the object is being constructed, and afterwards only
 * hands out that cached result. The adapter is looked up only when the package manager reports the
 * Bluetooth feature. A missing feature, a missing system service or a SecurityException during
 * lookup all leave the adapter null.
 */
package app.device2

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import javax.inject.Inject

/**
 * Provides the Bluetooth adapter, if the device supports Bluetooth.
 */
class BluetoothAvailability @Inject constructor(
    private val context: Context
) {
    /**
     * The safe cast yields null when the system service is absent or of another type, instead of
     * throwing.
     */
    private val bluetoothManager: BluetoothManager? =
        context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager

    /**
     * Must stay declared after bluetoothManager, because property initializers run top to bottom
     * and this one reads that field.
     */
    private val bluetoothAdapter: BluetoothAdapter? = if (hasBluetoothFeature()) {
        try {
            // The adapter is touched here, inside the try, so that a SecurityException raised
            // while reading it is caught below.
            checkAdapterEnabled()
            bluetoothManager?.adapter
        } catch (e: SecurityException) {
            Log.w("Bluetooth", "Unable to receive bluetooth adapter. Is the bluetooth permission set in the manifest?", e)
            null
        }
    } else null

    private fun checkAdapterEnabled() {
        bluetoothManager?.adapter?.isEnabled
    }

    private fun hasBluetoothFeature(): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)
    }

    /**
     * Returns the value fixed at construction; later changes to the Bluetooth state are not picked
     * up.
     */
    fun getBluetoothAdapter(): BluetoothAdapter? {
        return bluetoothAdapter
    }
}
