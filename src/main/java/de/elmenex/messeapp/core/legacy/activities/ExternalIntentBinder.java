/*
 * Static setters that each write one dependency into a field of an ExternalIntentActivity, so the
 * fields can be filled from outside the class. Each setter replaces the field's value, so calling
 * one twice keeps only the last argument.
 */
package de.elmenex.messeapp.core.legacy.activities;

import kotlinx.coroutines.CoroutineScope;

import app.notification.NotificationTemplateLoader;

import app.res.NavigationTargets;

import deeplink.DeepLinkResolver;

public final class ExternalIntentBinder {
    /**
     * The setter names differ from the field names, so read each body to see which field it
     * writes.
     */
    public static void setNavigator(ExternalIntentActivity instance, NavigationTargets p0) {
        instance.activityState = p0;
    }
    public static void setConfigStore(ExternalIntentActivity instance, CoroutineScope p0) {
        instance.appScope = p0;
    }
    public static void setEventBus(ExternalIntentActivity instance, NotificationTemplateLoader p0) {
        instance.markNotificationAsRead = p0;
    }
    public static void setAnalytics(ExternalIntentActivity instance, DeepLinkResolver p0) {
        instance.qrCodeUrlMapper = p0;
    }
}
