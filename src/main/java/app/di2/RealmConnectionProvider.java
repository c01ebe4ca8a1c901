/*
 * Opens a Realm for the given configuration via AppProvidersModule.openRealmConnection; a null
 * Realm throws a NullPointerException.
 */
package app.di2;

import io.realm.Realm;

public final class RealmConnectionProvider implements e8.e {
  public static Realm provide(io.realm.RealmConfiguration config) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppProvidersModule.INSTANCE.openRealmConnection(config));
  }
}
