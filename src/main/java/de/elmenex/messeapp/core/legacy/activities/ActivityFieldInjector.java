/*
 * Assigns the injected dependencies of a BaseActivity from outside the class, with one static
 * setter per field, so injection code in the same package can fill fields that are protected or
 * public.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import app.ui3.ContainerViewFactory;

import app.drawer.DrawerMenuProvider;

import io.realm.Realm;

import javax.inject.Provider;

import app.pages.PageManager2;

import provider.ServiceProvider;

import app.res.AppSettings;

import app.runtime.ActivityTracker;

import app.share.ShareManager;

import app.state.AppStatus;

import app.ui.FragmentNavigator;

/**
 * Holds no state; each setter writes straight into the given instance, so calling one twice simply
 * overwrites the earlier value.
 */
public final class ActivityFieldInjector {
  public static void setBannerProvider(BaseActivity instance,
      ServiceProvider<ContainerViewFactory> bannerProvider) {
    instance.bannerProvider = bannerProvider;
  }

  public static void setLanguageSettings(BaseActivity instance,
      AppStatus languageSettings) {
    instance.languageSettings = languageSettings;
  }

  public static void setAppContext(BaseActivity instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void setTracker(BaseActivity instance, ActivityTracker tracker) {
    instance.tracker = tracker;
  }

  public static void setTabManager(BaseActivity instance, DrawerMenuProvider tabManager) {
    instance.tabManager = tabManager;
  }

  public static void setNavigationState(BaseActivity instance,
      FragmentNavigator navigationState) {
    instance.navigationState = navigationState;
  }

  public static void setPageStore(BaseActivity instance, PageManager2 pageStore) {
    instance.pageStore = pageStore;
  }

  /**
   * BaseActivity calls get() on this provider in onCreate and again on each topic switch, so it
   * has to be set before onCreate reaches those calls.
   */
  public static void setRealmProvider(BaseActivity instance,
      Provider<Realm> realmProvider) {
    instance.realmProvider = realmProvider;
  }

  public static void setSettings(BaseActivity instance, AppSettings appConfig) {
    instance.appConfig = appConfig;
  }

  public static void setActivityResultHandler(BaseActivity instance,
      ShareManager activityResultHandler) {
    instance.activityResultHandler = activityResultHandler;
  }

  /**
   * The second Realm provided here is opened, reopened and closed at the same points as the one
   * from setRealmProvider.
   */
  public static void setSecondaryRealmProvider(BaseActivity instance,
      Provider<Realm> secondaryRealmProvider) {
    instance.secondaryRealmProvider = secondaryRealmProvider;
  }
}
