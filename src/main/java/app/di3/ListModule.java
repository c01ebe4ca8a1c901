package app.di3;

import ns.l0_2;

public final class ListModule implements e8.e {
    /**
     * Uses provideRealm, not provideDefaultRealm as HomeModule does.
     */
    public static l0_2 provideList() {
        return e8.d.c(RealmModule2.INSTANCE.provideRealm());
    }
}
