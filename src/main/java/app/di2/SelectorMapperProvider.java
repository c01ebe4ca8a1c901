/*
 * Lets RefsModule choose between the optional SelectorMapper and the fallback; a null choice
 * throws a NullPointerException before injection.
 */
package app.di2;

import solrarix.mapper.SelectorMapper;

import java.util.Optional;

public final class SelectorMapperProvider implements e8.e {
  public static SelectorMapper provide(Optional<SelectorMapper> optional,
      SelectorMapper fallback) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(RefsModule.providers.provideSelectorMapper(optional, fallback));
  }
}
