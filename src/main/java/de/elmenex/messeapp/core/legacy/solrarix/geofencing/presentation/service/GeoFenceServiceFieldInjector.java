/*
 * Static setters write the four injected dependencies straight into a GeoFenceService instance,
 * one field per setter. They assign the fields directly, so those fields must stay visible to this
 * package. Each call overwrites any earlier value.
 */
package de.elmenex.messeapp.core.legacy.solrarix.geofencing.presentation.service;

import geofence.presentation.GeoFencingController;

import app.res.NavigationTargets;
import app.res.TopicManager;

import app.di2.MillisSupplier;

public final class GeoFenceServiceFieldInjector {
  public static void setGeoFencingManager(GeoFenceService instance,
      GeoFencingController geoFencingManager) {
    instance.geoFencingManager = geoFencingManager;
  }

  public static void setTopicManager(GeoFenceService instance, TopicManager topicManager) {
    instance.topicManager = topicManager;
  }

  public static void setProvideCurrentTime(GeoFenceService instance,
      MillisSupplier provideCurrentTime) {
    instance.provideCurrentTime = provideCurrentTime;
  }

  public static void setActivityState(GeoFenceService instance, NavigationTargets activityState) {
    instance.activityState = activityState;
  }
}
