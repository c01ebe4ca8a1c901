package de.elmenex.abenteuerallrad;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import app.sections2.ActionButtonsCallback;

import app.theme.CoreApplication;

import de.elmenex.messeapp.core.legacy.activities.LanguageSettingsActivity;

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
 * CoreApplication, LanguageSettingsActivity, LeadRatingService, ItemProvider and Settings.
 */
@Singleton
public abstract class AppSingletonComponent implements
        dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent,
        ApplicationInjector,
        CoreApplication.CoreEntryPoint,
        CoreApplication.CoreDependencies,
        LanguageSettingsActivity.LanguageSettingsProvider,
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
