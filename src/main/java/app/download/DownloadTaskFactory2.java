/*
 * Static factory that builds a WebserviceDownloadTask from an OkHttpClient and a DebugModeStore.
 */
package app.download;

import app.legacy.usecase.DebugModeStore;

import okhttp3.OkHttpClient;

import e8.e;

@SuppressWarnings("unchecked")
public final class DownloadTaskFactory2 implements e
{
  public static WebserviceDownloadTask create(OkHttpClient client, DebugModeStore settings)
  {
    return new WebserviceDownloadTask(client, settings);
  }
}
