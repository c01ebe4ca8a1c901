/*
 * Passes the optional ConversationLookup to PublicTransportModule's providePublicTransportApi,
 * which resolves it to one instance; a null result throws a NullPointerException.
 */
package app.di2;

import lookup.ConversationLookup;

import java.util.Optional;

public final class ConversationLookupProvider implements e8.e {
  public static ConversationLookup provide(Optional<ConversationLookup> optional) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(PublicTransportModule.PublicTransportProvider.providePublicTransportApi(optional));
  }
}
