/*
 * Answers permission queries for the permission screens by delegating to the injected helpers, and
 * keeps a one-letter tracking value per permission group in shared preferences.
 * trackPermissionStates rewrites the location, Bluetooth and notification letters and compares a
 * three-letter signature taken before and after. On a change, or while the initialized flag is
 * unset, it sets the flag and has AnalyticsTracker refresh its default parameters. As a lifecycle
 * observer it runs onResumeAction on resume and drops it on destroy.
 */
package app.permission2

import android.app.Activity
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.OptionalCompat
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import permission.state.PermissionFragmentData
import permission.state.PermissionResult
import permission2.PermissionStatusBuilder
import permission2.PermissionStatusChecker
import app.permission3.ForegroundLocationPermissionChecker
import app.permission3.PermissionRequirements
import app.permission3.PermissionsNeededChecker

class PermissionTracker(
    private val permissionsGrantedHelper: PermissionChecker,
    private val permissionResultMapper: PermissionStatusChecker,
    private val shouldShowPermission: PermissionsNeededChecker,
    private val getPermissions: PermissionRequirements,
    private val permissionFragmentTypeDataListMapper: PermissionStatusBuilder,
    private val permissionHandler: PermissionDependencies,
    private val isForegroundLocationPermissionGranted: ForegroundLocationPermissionChecker,
    private var onResumeAction: (() -> Unit)?
) : DefaultLifecycleObserver {

    /**
     * When onResumeAction is left at its default of null, onResume does nothing.
     */
    interface PermissionTrackerFactory {
        fun create(onResumeAction: (() -> Unit)? = null): PermissionTracker
    }

    /**
     * Tracking-Werte pro Berechtigung:
     * D = abgelehnt, A = erlaubt, U = nur während der Nutzung erlaubt, N = unbekannt
     */
    enum class TrackingValue(val trackingValue: String) {
        DENIED("D"),
        ALLOWED("A"),
        ALLOWED_WHEN_IN_USE("U"),
        UNKNOWN("N"),
    }


    /**
     * Joins the stored location, Bluetooth and notification letters in that fixed order, with N
     * for any missing key; for example, location A, Bluetooth unset and notification D give AND.
     */
    private fun currentTrackingSignature(): String =
        OptionalCompat.ofNullable(AppUtils.getPreferences().getString(PERMISSION_LOCATION_TRACKING_KEY, null)).orElse(TrackingValue.UNKNOWN.trackingValue) +
            OptionalCompat.ofNullable(AppUtils.getPreferences().getString(PERMISSION_BLUETOOTH_TRACKING_KEY, null)).orElse(TrackingValue.UNKNOWN.trackingValue) +
            OptionalCompat.ofNullable(AppUtils.getPreferences().getString(PERMISSION_NOTIFICATION_TRACKING_KEY, null)).orElse(TrackingValue.UNKNOWN.trackingValue)

    /**
     * Both location types share one key, so when a list holds both, the one processed last decides
     * the stored letter. Types without a key return null and are skipped by trackPermissionStates.
     */
    private fun trackingKeyFor(permissionType: PermissionType): String? = when (permissionType) {
        PermissionType.LOCATION_GPS,
        PermissionType.LOCATION_INDOOR,
            -> PERMISSION_LOCATION_TRACKING_KEY

        PermissionType.BLUETOOTH -> PERMISSION_BLUETOOTH_TRACKING_KEY
        PermissionType.NOTIFICATION -> PERMISSION_NOTIFICATION_TRACKING_KEY
        else -> null
    }

    private fun saveTrackingValue(permissionTrackingKey: String, trackingValue: String) {
        AppUtils.getPreferences().edit().putString(permissionTrackingKey, trackingValue).apply()
    }

    /**
     * Branches are tried in order. For LOCATION_INDOOR the passed arePermissionsGranted is
     * ignored: A is stored when foreground location is granted and isBackgroundLocationGranted
     * returns false, and U when foreground is granted and it returns true. Other types store A
     * when granted.
     */
    private fun updateTrackingValue(permissionType: PermissionType, context: Context, permissionTrackingKey: String, arePermissionsGranted: Boolean) {
        val trackingValue = when {
            permissionType == PermissionType.LOCATION_INDOOR &&
                !permissionsGrantedHelper.isBackgroundLocationGranted(context) &&
                isForegroundLocationPermissionGranted.isForegroundLocationGranted(context) ->
                TrackingValue.ALLOWED.trackingValue

            permissionType == PermissionType.LOCATION_INDOOR &&
                isForegroundLocationPermissionGranted.isForegroundLocationGranted(context) ->
                TrackingValue.ALLOWED_WHEN_IN_USE.trackingValue

            permissionType != PermissionType.LOCATION_INDOOR && arePermissionsGranted -> TrackingValue.ALLOWED.trackingValue

            else -> {
                // A key that already holds any letter other than N becomes D, while an absent key
                // or N stays N, so a permission never seen before is not reported as refused.
                val current = AppUtils.getPreferences().getString(permissionTrackingKey, null)
                if (current != TrackingValue.UNKNOWN.trackingValue && current != null) TrackingValue.DENIED.trackingValue
                else TrackingValue.UNKNOWN.trackingValue
            }
        }
        saveTrackingValue(permissionTrackingKey, trackingValue)
    }

    /**
     * Delegates to isPermissionTypeGranted, so for BLUETOOTH before Android 12 this means the
     * adapter is on rather than a permission grant.
     */
    fun isPermissionGranted(context: Context, permissionType: PermissionType): Boolean {
        return permissionsGrantedHelper.isPermissionTypeGranted(context, permissionType)
    }

    fun mapPermissionTypeData(context: Context, permissionTypes: List<PermissionCoordinatorItem>): List<PermissionFragmentData> = permissionFragmentTypeDataListMapper.buildPermissionStatuses(context, permissionTypes)
    fun getPermissionStrings(context: Context, permissionType: PermissionType): List<String> = getPermissions.getRequiredPermissions(context, permissionType)

    fun isBluetoothOff(context: Context): Boolean? = permissionsGrantedHelper.isBluetoothDisabled(context)

    fun isBluetoothEnabled(context: Context): Boolean =
        permissionsGrantedHelper.isBluetoothEnabled(context)

    fun getPermissionResult(activity: Activity, permissionType: PermissionType, initShouldShowRationalMessage: Boolean): PermissionResult = permissionResultMapper.checkPermission(activity, permissionType, initShouldShowRationalMessage)
    fun shouldShowRequestRationale(context: Context, requestPermissions: List<PermissionCoordinatorItem>): Boolean = shouldShowPermission.needsPermissionRequest(context, requestPermissions)

    fun isPermissionPermanentlyDenied(activity: Activity, permissionType: PermissionType): Boolean =
        permissionResultMapper.shouldShowRationale(activity, permissionType)

    fun trackPermissionStates(permissionTypes: List<PermissionType>, context: Context, denied: Boolean) {
        // Taken before any write, so the comparison below covers every type handled in this call.
        val trackingBefore = currentTrackingSignature()

        permissionTypes.forEach { type ->
            trackingKeyFor(type)?.let { permissionTrackingKey ->
                val arePermissionsGranted = isPermissionGranted(context, type)
                // Bei Ablehnung zuerst D speichern, damit eine nicht erteilte Berechtigung als abgelehnt gilt.
                if (denied) saveTrackingValue(permissionTrackingKey, TrackingValue.DENIED.trackingValue)
                // With denied true and the type not granted, updateTrackingValue reads the D
                // written just above and keeps it; for example, a first refusal gives D here
                // instead of N.
                updateTrackingValue(type, context, permissionTrackingKey, arePermissionsGranted)
            }
        }

        // The writes above use apply, and this read still sees them because apply updates the
        // in-memory preferences at once.
        val trackingAfter = currentTrackingSignature()
        // The flag defaults to false, so the first call refreshes the analytics defaults even when
        // every letter came out N as before.
        val initialized = AppUtils.getPreferences().getBoolean(PERMISSION_TRACKING_INITIALIZED_KEY, false)
        if (trackingBefore != trackingAfter || !initialized) {
            AppUtils.getPreferences().edit().putBoolean(PERMISSION_TRACKING_INITIALIZED_KEY, true).apply()
            AnalyticsTracker.getInstance().setDefaultParameters()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // After this, later resumes run nothing and the tracker no longer references the callback.
        onResumeAction = null
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        onResumeAction?.invoke()
    }

    /**
     * The three per-permission keys are the ones read by currentTrackingSignature. Renaming one
     * leaves its old letter behind and makes the new key read as N.
     */
    companion object {

        private const val CUSTOM_MESSE_KEY_POSTFIX = "ey"
        private const val PERMISSION_TRACKING_INITIALIZED_KEY = "permissionTrackingInitialized$CUSTOM_MESSE_KEY_POSTFIX"
        private const val PERMISSION_LOCATION_TRACKING_KEY = "locationKey"
        private const val PERMISSION_BLUETOOTH_TRACKING_KEY = "bluetoothKey"
        private const val PERMISSION_NOTIFICATION_TRACKING_KEY = "notificationKey"
    }
}
