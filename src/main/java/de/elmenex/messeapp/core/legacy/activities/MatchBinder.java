/*
 * Static setters that each place one dependency into a field of a GarteToActivity, so its fields
 * can be set from outside the class. The five setters write five different fields, and each call
 * replaces that field's value.
 */
package de.elmenex.messeapp.core.legacy.activities;

import consent.OptInConsentReader;

import app.drawer.data.ShortcutUpdater;

import app.res.NavigationTargets;

import app.res.TopicManager;

import app.update.UpdateController;

public final class MatchBinder {
    /**
     * Setter names differ from field names: setNavigator writes activityState, setPrefs writes
     * readOptInConsentGiven.
     */
    public static void setNavigator(GarteToActivity instance, NavigationTargets p0) {
        instance.activityState = p0;
    }
    public static void setPrefs(GarteToActivity instance, OptInConsentReader p0) {
        instance.readOptInConsentGiven = p0;
    }
    public static void setEventBus(GarteToActivity instance, ShortcutUpdater p0) {
        instance.shortcutManager = p0;
    }
    public static void setSettings(GarteToActivity instance, TopicManager p0) {
        instance.topicManager = p0;
    }
    public static void setDebugLog(GarteToActivity instance, UpdateController p0) {
        instance.updateManager = p0;
    }
}
