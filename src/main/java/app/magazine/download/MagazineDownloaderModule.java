/*
 * Builds a MagazineDownloader by passing the Retrofit builder, OkHttpClient, base URL provider and
 * activity tracker straight to its package-private constructor.
 */
package app.magazine.download;

import app.runtime.ActivityTracker;

import okhttp3.OkHttpClient;

import e8.e;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MagazineDownloaderModule
  implements e
{
  public static MagazineDownloader provideMagazineDownloader(Retrofit.Builder paramBuilder, OkHttpClient paramApiClient, Provider<String> paramProvider, ActivityTracker paramActivityTracker)
  {
    return new MagazineDownloader(paramBuilder, paramApiClient, paramProvider, paramActivityTracker);
  }
}
