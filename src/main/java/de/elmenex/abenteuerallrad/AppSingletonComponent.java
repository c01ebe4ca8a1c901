package de.elmenex.abenteuerallrad;

import a8.h;

import app.sections2.ActionButtonsCallback;

import app.theme.CoreApplication;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;

import app.di.AppComponent;

import app.taltetra.IconProvider;

import app.binding.EmptySectionListener;
import items.ItemProvider;

import javax.inject.Singleton;

import leads.LeadRatingService;

import app.pages.PageHost;

import app.garrorel.AppDependencies;

import settings.Settings;

import app.backend.ToolsHolder;

/**
 * Singleton-scoped type with no body. It lists ApplicationInjector, which BrandingApplicationBase
 * casts generatedComponent() to. It also lists the nested entry-point interfaces from
 * CoreApplication, BaseActivity, LeadRatingService, ItemProvider and Settings.
 */
@Singleton
public abstract class AppSingletonComponent implements
        w7.a_2.a_3,
        a8.b_2.b_3,
        h.a_2,
        d8.a_2,
        ApplicationInjector,
        CoreApplication.CoreEntryPoint,
        CoreApplication.CoreDependencies,
        BaseActivity.LanguageSettingsProvider,
        AppComponent,
        LeadRatingService.LeadRatingServiceProvider,
        IconProvider,
        ToolsHolder,
        PageHost,
        AppDependencies,
        ItemProvider.ItemProviderHolder,
        EmptySectionListener,
        ActionButtonsCallback,
        Settings.SettingsEntryPoint {
}
