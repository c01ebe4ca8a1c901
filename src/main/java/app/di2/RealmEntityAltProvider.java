/*
 * Opens a Realm for the given configuration via AppProvidersModule.openRealmWithConfig; a null
 * Realm throws a NullPointerException.
 */
package app.di2;

import io.realm.Realm;

public final class RealmEntityAltProvider implements e8.e {
  public static Realm provide(io.realm.RealmConfiguration config) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppProvidersModule.INSTANCE.openRealmWithConfig(config));
  }
}
