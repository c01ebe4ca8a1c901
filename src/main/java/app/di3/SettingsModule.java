package app.di3;

import ns.n0_2;

public final class SettingsModule implements e8.e {
    /**
     * Static; passes AppModule.INSTANCE's database to e8.d.c and returns the result.
     */
    public static n0_2 provideSettings() {
        return e8.d.c(AppModule.INSTANCE.provideDatabase());
    }
}
