/*
 * Static setters that assign ready-built dependencies straight into fields of a
 * GMHallPlanFragment, one field per method. None of them checks its argument or depends on another
 * being called first, and null values are stored as given. Because they write the fields directly,
 * those fields cannot be private. Several methods store factories or loaders rather than finished
 * objects, and setGeoFencingController stores a deferred wrapper.
 */
package app.solrarix;

import android.content.Context;

import app.geofence.notification3.GeoFenceStarter;
import app.geofence3.GeofenceDataTrigger;
import app.solrarix.settings.MarkerVisibilityLoader;
import app.legacy.usecase.DebugModeStore;
import app.meeting.flow.ObservableParticipations;
import app.meeting.flow.ObservableStatus;
import app.permission2.PermissionTracker;
import app.permission3.ForegroundLocationPermissionChecker;
import app.permission3.GeoFenceAvailabilityChecker;
import app.res.AppSettings;
import app.res.TopicManager;
import app.runtime.DynamicConfigProvider;
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2;
import geofence.presentation.GeoFencingController;
import positioning.PositioningController;

public final class FieldInjectors {
   /**
    * Writes appSettings; setSessionSettings takes the same AppSettings type but writes
    * sessionSettings, so mixing up the two calls compiles without error.
    */
   public static void setAppSettings(GMHallPlanFragment fragment, AppSettings appSettings) {
      fragment.appSettings = appSettings;
   }

   /**
    * The argument goes into the field appContext.
    */
   public static void setContext(GMHallPlanFragment fragment, Context context) {
      fragment.appContext = context;
   }

   public static void setDebugModeStore(GMHallPlanFragment fragment, DebugModeStore debugModeStore) {
      fragment.debugModeStore = debugModeStore;
   }

   public static void setDynamicConfigProvider(GMHallPlanFragment fragment, DynamicConfigProvider dynamicConfigProvider) {
      fragment.dynamicConfigProvider = dynamicConfigProvider;
   }

   /**
    * The foreground location checker and the geofence availability checker are two separate types
    * held in two separate fields.
    */
   public static void setForegroundLocationPermissionChecker(GMHallPlanFragment fragment, ForegroundLocationPermissionChecker checker) {
      fragment.foregroundLocationPermissionChecker = checker;
   }

   /**
    * This dependency is stored as a dagger.Lazy wrapper, not as a GeoFencingController instance.
    */
   public static void setGeoFencingController(GMHallPlanFragment fragment, dagger.Lazy<GeoFencingController> geoFencingController) {
      fragment.geoFencingController = geoFencingController;
   }

   public static void setGeoFenceStarter(GMHallPlanFragment fragment, GeoFenceStarter geoFenceStarter) {
      fragment.geoFenceStarter = geoFenceStarter;
   }

   public static void setGeofenceDataTrigger(GMHallPlanFragment fragment, GeofenceDataTrigger geofenceDataTrigger) {
      fragment.geofenceDataTrigger = geofenceDataTrigger;
   }

   /**
    * Stores the data manager instance itself, not a factory.
    */
   public static void setHallPlanDataManager(GMHallPlanFragment fragment, GMHallPlanDataManager hallPlanDataManager) {
      fragment.hallPlanDataManager = hallPlanDataManager;
   }

   public static void setObservableParticipations(GMHallPlanFragment fragment, ObservableParticipations observableParticipations) {
      fragment.observableParticipations = observableParticipations;
   }

   public static void setObservableStatus(GMHallPlanFragment fragment, ObservableStatus observableStatus) {
      fragment.observableStatus = observableStatus;
   }

   public static void setPreferenceStore(GMHallPlanFragment fragment, PreferenceStore2 preferenceStore) {
      fragment.preferenceStore = preferenceStore;
   }

   /**
    * Stores the factory only; no StandLogoManager is created here.
    */
   public static void setStandLogoManagerFactory(GMHallPlanFragment fragment, StandLogoManager.Factory standLogoManagerFactory) {
      fragment.standLogoManagerFactory = standLogoManagerFactory;
   }

   /**
    * Like the other factory setters, this keeps the factory object and creates nothing.
    */
   public static void setPermissionTrackerFactory(GMHallPlanFragment fragment, PermissionTracker.PermissionTrackerFactory permissionTrackerFactory) {
      fragment.permissionTrackerFactory = permissionTrackerFactory;
   }

   /**
    * Stores the polygon manager factory; no PolygonManager exists until something calls it.
    */
   public static void setPolygonManagerFactory(GMHallPlanFragment fragment, PolygonManager.PolygonManagerFactory polygonManagerFactory) {
      fragment.polygonManagerFactory = polygonManagerFactory;
   }

   /**
    * Stores the loader object as given; nothing is loaded at assignment.
    */
   public static void setMarkerVisibilityLoader(GMHallPlanFragment fragment, MarkerVisibilityLoader markerVisibilityLoader) {
      fragment.markerVisibilityLoader = markerVisibilityLoader;
   }

   public static void setGeoFenceAvailabilityChecker(GMHallPlanFragment fragment, GeoFenceAvailabilityChecker checker) {
      fragment.geoFenceAvailabilityChecker = checker;
   }

   /**
    * Stores the helper instance as given; it is not started here.
    */
   public static void setRotationSensorHelper(GMHallPlanFragment fragment, RotationSensorHelper rotationSensorHelper) {
      fragment.rotationSensorHelper = rotationSensorHelper;
   }

   /**
    * Second AppSettings field; see setAppSettings for how it differs from appSettings.
    */
   public static void setSessionSettings(GMHallPlanFragment fragment, AppSettings sessionSettings) {
      fragment.sessionSettings = sessionSettings;
   }

   /**
    * Stores the marker manager factory, again without creating a manager.
    */
   public static void setMapMarkerManagerFactory(GMHallPlanFragment fragment, MarkerManager.Factory mapMarkerManagerFactory) {
      fragment.mapMarkerManagerFactory = mapMarkerManagerFactory;
   }

   public static void setPositioningController(GMHallPlanFragment fragment, PositioningController positioningController) {
      fragment.positioningController = positioningController;
   }

   public static void setTopicManager(GMHallPlanFragment fragment, TopicManager topicManager) {
      fragment.topicManager = topicManager;
   }
}
