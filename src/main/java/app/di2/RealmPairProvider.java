/*
 * Combines two injected Realm instances, in order, into a RealmCombo through AppProvidersModule; a
 * null result throws a NullPointerException.
 */
package app.di2;

import app.content.RealmCombo;

import io.realm.Realm;

public final class RealmPairProvider implements e8.e {
  public static RealmCombo provide(Realm first, Realm second) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppProvidersModule.INSTANCE.createRealmRepository(first, second));
  }
}
