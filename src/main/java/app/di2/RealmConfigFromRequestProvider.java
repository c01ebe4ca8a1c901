/*
 * Builds the user-content RealmConfiguration via AppProvidersModule with the
 * UserContentRealmMigration; a null result throws a NullPointerException.
 */
package app.di2;

public final class RealmConfigFromRequestProvider implements e8.e {
  public static io.realm.RealmConfiguration provide(
      app.injection2.UserContentRealmMigration migration) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppProvidersModule.INSTANCE.createUserContentRealmConfig(migration));
  }
}
