package app.di3;

import kotlinx.coroutines.CoroutineScope;

public final class SettingsModule implements e8.e {
    /**
     * Static; passes AppModule.INSTANCE's database to Preconditions.checkNotNullFromProvides and returns the result.
     */
    public static CoroutineScope provideSettings() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDatabase());
    }
}
