package de.elmenex.abenteuerallrad;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import app.sections2.ActionButtonsCallback;

import app.theme.CoreApplication;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;

import app.di.AppComponent;

import app.taltetra.IconProvider;

import app.binding.EmptySectionListener;
import app.binding.MyScheduleBlock;

import javax.inject.Singleton;

import leads.LeadRatingService;

import app.pages.PageHost;

import app.garrorel.AppDependencies;

import app.service.BaseService;

import app.backend.ToolsHolder;

/**
 * Singleton-scoped type with no body. It lists ApplicationInjector, which BrandingApplicationBase
 * casts generatedComponent() to. It also lists the nested entry-point interfaces from
 * CoreApplication, BaseActivity, LeadRatingService, MyScheduleBlock, BaseService, ItemProvider and Settings.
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
        BaseActivity.LanguageSettingsProvider,
        AppComponent,
        LeadRatingService.LeadRatingServiceProvider,
        IconProvider,
        ToolsHolder,
        PageHost,
        AppDependencies,
        MyScheduleBlock.ItemProviderHolder,
        EmptySectionListener,
        ActionButtonsCallback,
        BaseService.SettingsEntryPoint {
}
