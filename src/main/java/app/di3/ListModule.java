/*
 * Supplies a CoroutineDispatcher from RealmModule2's provideRealm, throwing through Dagger's null
 * check when that returns null.
 */
package app.di3;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ListModule implements e8.e {
    public static CoroutineDispatcher provideList() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(RealmModule2.INSTANCE.provideRealm());
    }
}
