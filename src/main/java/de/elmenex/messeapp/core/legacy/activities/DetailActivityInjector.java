package de.elmenex.messeapp.core.legacy.activities;

/**
 * Member injection for DetailBaseActivity_, one of the activity interfaces the generated component implements.
 */
public interface DetailActivityInjector {
    void inject(DetailBaseActivity_ detailBaseActivity_);
}
