/*
 * Loads a JSON config file on first request and turns it into a DynamicConfig that callers share.
 * loadConfig reads the file with Jackson and hands the parsed response to parseConfig, which maps
 * permission screens, global search order, hall plan and other settings into app types. If loading
 * fails, a default config built without arguments is stored instead and the error is logged. The
 * hall plan location mode falls back to an automatic choice that asks the geo-fence checker, which
 * is only obtained when that choice is resolved.
 */
package app.runtime

import android.util.Log

import com.fasterxml.jackson.databind.ObjectMapper

import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import de.elmenex.messeapp.core.legacy.update.json.DynamicConfigJsonResponse
import de.elmenex.messeapp.core.legacy.update.json.DynamicGlobalSearchConfigTypeJson
import de.elmenex.messeapp.core.legacy.update.json.DynamicPermissionScreensConfigType

import app.messaging.FileLocator
import app.permission3.GeoFenceAvailabilityChecker
import app.res.DynamicConfig
import app.res.GlobalSearchType
import app.res.HallPlanUserLocationConfig
import app.res.PermissionScreenConfig
import app.res.PermissionScreenLinkConfig

import dagger.Lazy

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DynamicConfigProvider @Inject constructor(
    private val appFileManager: FileLocator,
    private val objectMapper: ObjectMapper,
    private val isGeoFencingActive: Lazy<GeoFenceAvailabilityChecker>,
    ) {
    /**
     * Set only by loadConfig; reading it before that would throw, hence the isInitialized check in
     * getDynamicConfig.
     */
    private lateinit var dynamicConfig: DynamicConfig

    fun getDynamicConfig(): DynamicConfig {
        // Loads lazily on the first call; later calls return the stored value until loadConfig
        // runs again.
        if (!this::dynamicConfig.isInitialized) {
            loadConfig()
        }
        return dynamicConfig
    }


    /**
     * Builds the config from optional JSON sections; each missing section passes null on to
     * DynamicConfig.create.
     */
    private fun parseConfig(response: DynamicConfigJsonResponse): DynamicConfig {
        // Each permission screen yields one or more (permission type, link config) pairs, which
        // are flattened into a map; a null screen list gives a null map, and if two screens cover
        // the same type, the later one wins.
        val permissionScreenConfigMap = response.config.permissionScreens?.asSequence()
            ?.map { permissionScreen ->
                val permissionTypes = when (permissionScreen.type) {
                    DynamicPermissionScreensConfigType.BLUETOOTH -> {
                        listOf(PermissionType.BLUETOOTH)
                    }
                    DynamicPermissionScreensConfigType.CALENDAR -> {
                        listOf(PermissionType.CALENDAR)
                    }
                    DynamicPermissionScreensConfigType.CAMERA_SCANNER -> {
                        listOf(PermissionType.CAMERA_SCAN)
                    }
                    DynamicPermissionScreensConfigType.CAMERA_SELFIE -> {
                        listOf(PermissionType.CAMERA_SELFIE)
                    }
                    DynamicPermissionScreensConfigType.CONTACT_ENTITY -> {
                        listOf(PermissionType.CONTACT)
                    }
                    DynamicPermissionScreensConfigType.CONTACT_NETWORKING -> {
                        listOf(PermissionType.NETWORKING_CONTACT)
                    }
                    DynamicPermissionScreensConfigType.LOCATION -> {
                        // One LOCATION screen covers both GPS and indoor location, so both keys
                        // get the same config object.
                        listOf(PermissionType.LOCATION_GPS, PermissionType.LOCATION_INDOOR)
                    }
                    DynamicPermissionScreensConfigType.NOTIFICATION -> {
                        listOf(PermissionType.NOTIFICATION)
                    }
                }

                val privacyLinkActionType = permissionScreen.privacyLink?.let {
                    PermissionScreenLinkConfig(it.actionType, it.actionParam)
                }
                val infoLinkActionType = permissionScreen.moreInfoLink?.let {
                    PermissionScreenLinkConfig(it.actionType, it.actionParam)
                }
                val config = PermissionScreenConfig(privacyLinkActionType, infoLinkActionType)
                permissionTypes.map { permissionType -> Pair(permissionType, config) }
            }?.flatten()?.toMap()


        // Keeps the configured order and any duplicates, one search type per JSON value; null when
        // no global search block is present.
        val globalSearchConfigTypes = response.config.globalSearch?.order
            ?.map {
                when (it) {
                    DynamicGlobalSearchConfigTypeJson.EVENTDATE -> GlobalSearchType.EVENTDATE
                    DynamicGlobalSearchConfigTypeJson.EXHIBITOR -> GlobalSearchType.EXHIBITOR
                    DynamicGlobalSearchConfigTypeJson.TRADEMARK -> GlobalSearchType.TRADEMARK
                    DynamicGlobalSearchConfigTypeJson.PRODUCT -> GlobalSearchType.PRODUCT
                    DynamicGlobalSearchConfigTypeJson.JOBOFFER -> GlobalSearchType.JOBOFFER
                    DynamicGlobalSearchConfigTypeJson.PROMOTION -> GlobalSearchType.PROMOTION
                    DynamicGlobalSearchConfigTypeJson.PERSON -> GlobalSearchType.PERSON
                    DynamicGlobalSearchConfigTypeJson.NEWSITEM -> GlobalSearchType.NEWSITEM
                    DynamicGlobalSearchConfigTypeJson.CUSTOMENTITY -> GlobalSearchType.CUSTOMENTITY
                    DynamicGlobalSearchConfigTypeJson.NETWORKING -> GlobalSearchType.NETWORKING
                }
            }
        val newDataCheckDelayMinutes = response.config.newDataCheckDelayMinutes
        val hallPlanPermissionBannerIntervalMinutes = response.config.hallPlan?.permissionBannerIntervalInMinutes
        val announcementNotificationMinDate = response.config.announcementNotificationMinDate

        val timeSlotIntervalMinutes = response.config.calendarEntryAvailabilityConfig?.timeSlotIntervalMinutes

        val standsFillColor = response.config.hallPlan?.standsFillColor
        val standsStrokeColor = response.config.hallPlan?.standsStrokeColor

        // Null when the hall plan or its user location is absent, or when parseMode does not
        // recognise the string; both cases fall back to autoMode below.
        val mode = response.config.hallPlan?.userLocation?.let {
            parseMode(it)
        }

        return DynamicConfig.create(
                permissionScreenConfigMap,
                globalSearchConfigTypes,
                newDataCheckDelayMinutes,
                announcementNotificationMinDate,
                hallPlanPermissionBannerIntervalMinutes,
                timeSlotIntervalMinutes,
                standsFillColor,
                standsStrokeColor,
                mode ?: autoMode,
                hallPlanComingSoon = response.config.hallPlan?.comingSoon,
        )
    }

    /**
     * null means auto -> blue dot only if geo fencing is active
     */
    private fun parseMode(mode: String): HallPlanUserLocationConfig? {
         // For example, "onWithShowPermissionScreens" gives BlueDotOn(true), while "auto" resolves
         // to on or off at once from the geo-fence check.
         return when(mode) {
             "on" -> HallPlanUserLocationConfig.BlueDotOn()
             "onWithShowPermissionScreens" -> HallPlanUserLocationConfig.BlueDotOn(true)
              "auto" -> autoMode
            else -> null
        }
    }


    /**
     * A getter, so the geo-fence check reruns on every access rather than being cached.
     */
    private val autoMode:HallPlanUserLocationConfig get() {
        return if (isGeoFencingActive.get().isGeoFenceAvailable()) {
            HallPlanUserLocationConfig.BlueDotOn()
        } else {
            HallPlanUserLocationConfig.BlueDotOff
        }
    }

    fun loadConfig() {
        try {
            // Any exception from locating, reading or mapping the file lands in the catch below.
            val file = appFileManager.findFile("/webservices/config.json")
            val readValue = objectMapper.readValue(file, DynamicConfigJsonResponse::class.java)
            dynamicConfig = parseConfig(readValue)
        } catch (e: Exception) {
            // Still assigns a value, so a failed load leaves a config for getDynamicConfig to
            // return.
            dynamicConfig = DynamicConfig.create()
            Log.e("DynamicConfigProvider",  "loading dynamic config failed", e)
        }
    }

       companion object

}
