/*
 * Resolves the optional CustomEntityList through CustomEntitiesModule.provideCustomEntitiesItem
 * with no fallback argument; a null result throws a NullPointerException.
 */
package app.di2;

import app.entitylist.CustomEntityList;

import java.util.Optional;

public final class CustomEntityListProvider implements e8.e {
  public static CustomEntityList provide(Optional<CustomEntityList> optional) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(CustomEntitiesModule.Companion.provideCustomEntitiesItem(optional));
  }
}
