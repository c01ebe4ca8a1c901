package app.download;

import app.legacy.usecase.DebugModeStore;

import dt.ApiClient;

import e8.e;

/**
 * Builds the task by hand with an empty selection and headOnly false.
 */
@SuppressWarnings("unchecked")
public final class DownloadTaskFactory2 implements e
{
  public static WebserviceDownloadTask create(ApiClient client, DebugModeStore settings)
  {
    return new WebserviceDownloadTask(client, settings);
  }
}
