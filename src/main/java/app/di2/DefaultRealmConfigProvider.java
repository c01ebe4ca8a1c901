/*
 * Builds the default Realm configuration via AppProvidersModule with the given
 * RealmSchemaMigration; a null result throws a NullPointerException.
 */
package app.di2;

public final class DefaultRealmConfigProvider implements e8.e {
  public static io.realm.RealmConfiguration provide(
      app.injection2.RealmSchemaMigration migration) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppProvidersModule.INSTANCE.createDefaultRealmConfig(migration));
  }
}
