package de.elmenex.abenteuerallrad;

import favorites2.FavoriteManager;

import javax.inject.Inject;

import org.androidannotations.annotations.EActivity;

/**
 * The branded dashboard. Its layout comes from BrandingDashboardActivity_, its behaviour from the
 * core dashboard; it adds the injected favorite manager.
 */
@EActivity
public abstract class DashboardActivity extends BrandingBaseActivityInjectable {

    @Inject
    FavoriteManager mainRepository;
}
