package app.di3;

import kotlinx.coroutines.CoroutineScope;

public final class SettingsModule implements e8.e {
    /**
     * Static; passes AppModule.INSTANCE's database to e8.d.c and returns the result.
     */
    public static CoroutineScope provideSettings() {
        return e8.d.c(AppModule.INSTANCE.provideDatabase());
    }
}
