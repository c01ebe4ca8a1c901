package app.di3;

import kotlinx.coroutines.CoroutineDispatcher;

public final class HomeModule implements e8.e {
    /**
     * Uses provideDefaultRealm, unlike ListModule, which uses provideRealm.
     */
    public static CoroutineDispatcher provideHome() {
        return e8.d.c(RealmModule2.INSTANCE.provideDefaultRealm());
    }
}
