/*
 * Hands the optional check and the fallback to BrandedInstanceModule, which chooses the instance;
 * a null choice throws a NullPointerException instead of being injected.
 */
package app.di2;

import app.notifications3.ChainedOutboundCheck;

import java.util.Optional;

public final class ChainedOutboundCheckProvider implements e8.e {
  public static ChainedOutboundCheck provide(Optional<ChainedOutboundCheck> optional,
      ChainedOutboundCheck fallback) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(BrandedInstanceModule.Companion.provideInstance(optional, fallback));
  }
}
