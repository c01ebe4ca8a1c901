/*
 * Builds a DownloadTask from its three dependencies through the package-private constructor, so
 * code in other packages can create one without injection.
 */
package app.download;

import okhttp3.OkHttpClient;

import app.legacy.usecase.DebugModeStore;

import io.realm.Realm;

import javax.inject.Provider;

public final class DownloadTaskFactory implements e8.e {
    public static DownloadTask create(Provider<Realm> realmProvider, OkHttpClient httpClient, DebugModeStore debugSettings) {
        return new DownloadTask(
                realmProvider,
                httpClient,
                debugSettings
        );
    }
}
