/*
 * Base for one migration step run as an AsyncTask: a subclass does its work in doInBackground and
 * names its target version and mode. onPostExecute is final; it runs the onTaskFinished hook and
 * then reports completion to DataMigrationManager.
 */
package de.elmenex.messeapp.core.legacy.datamigration;

import android.app.Application;
import android.os.AsyncTask;

public abstract class DataMigrationTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected abstract Void doInBackground(Void... params);

    @Override
    protected final void onPostExecute(Void result) {
        onTaskFinished();
        DataMigrationManager.getInstance().markTaskFinished(this);
    }

    protected void onTaskFinished() {
    }

    public static enum MigrationMode {
        ON_START,
        AFTER_FULL_UPDATE,
        AFTER_YOUTUBE_UPDATE,
        AFTER_RSS_NEWS_UPDATE
    }

    protected Application application;

    /**
     * Subclasses need a public constructor taking only an Application, because the manager builds
     * them by reflection with that signature.
     */
    public DataMigrationTask(Application application) {
        this.application = application;
    }

    public abstract String getTargetAppcoreVersion();

    public abstract MigrationMode getDataMigrationMode();
}
