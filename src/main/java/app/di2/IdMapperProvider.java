/*
 * Lets RefsModule choose between the optional IdMapper and the fallback; a null choice throws a
 * NullPointerException.
 */
package app.di2;

import java.util.Optional;

public final class IdMapperProvider implements e8.e {
  public static core.refs.IdMapper provide(Optional<core.refs.IdMapper> optional,
      core.refs.IdMapper fallback) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(RefsModule.providers.provideIdMapper(optional, fallback));
  }
}
