/*
 * Builds the legacy RealmConfiguration via AppProvidersModule with the RealmSchemaMigration; a
 * null result throws a NullPointerException.
 */
package app.di2;

public final class RealmConfigProvider implements e8.e {
  public static io.realm.RealmConfiguration provide(app.injection2.RealmSchemaMigration migration) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppProvidersModule.INSTANCE.createLegacyRealmConfig(migration));
  }
}
