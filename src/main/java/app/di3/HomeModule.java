/*
 * Supplies a CoroutineDispatcher from RealmModule2's provideDefaultRealm, throwing through
 * Dagger's null check when that returns null.
 */
package app.di3;

import kotlinx.coroutines.CoroutineDispatcher;

public final class HomeModule implements e8.e {
    public static CoroutineDispatcher provideHome() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(RealmModule2.INSTANCE.provideDefaultRealm());
    }
}
