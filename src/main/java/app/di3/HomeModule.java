package app.di3;

import ns.l0_2;

public final class HomeModule implements e8.e {
    /**
     * Uses provideDefaultRealm, unlike ListModule, which uses provideRealm.
     */
    public static l0_2 provideHome() {
        return e8.d.c(RealmModule2.INSTANCE.provideDefaultRealm());
    }
}
