package app.modules.providers;

import android.content.Context;

import com.amplifyframework.core.AmplifyConfiguration;

import dagger.internal.Preconditions;
import e8.e;

/**
 * Provides the AmplifyConfiguration used to configure the Amplify framework.
 */
public final class AmplifyConfigurationModule implements e {
  public static AmplifyConfiguration provideAmplifyConfiguration(Context context) {
    // The configuration from loadConfiguration(context) passes through Preconditions.checkNotNullFromProvides, and that result is what callers
    // receive.
    return Preconditions.checkNotNullFromProvides(AmplifyConfigs.Companion.loadConfiguration(context));
  }
}
