/*
 * Obtains the FirebaseAnalytics instance for the given Android Context through AppProvidersModule;
 * a null result throws a NullPointerException instead of being injected.
 */
package app.di2;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class FirebaseAnalyticsProvider implements e8.e {
  public static FirebaseAnalytics provide(Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppProvidersModule.INSTANCE.provideFirebaseAnalytics(context));
  }
}
