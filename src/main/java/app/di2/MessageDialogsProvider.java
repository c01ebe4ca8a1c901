/*
 * Passes the optional MessageDialogs and a fallback to MessageDialogsModule, which picks one; a
 * null pick throws a NullPointerException.
 */
package app.di2;

import app.backend.MessageDialogs;

import java.util.Optional;

public final class MessageDialogsProvider implements e8.e {
  public static MessageDialogs provide(Optional<MessageDialogs> optional,
      MessageDialogs fallback) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(MessageDialogsModule.Companion.provideMessageDialogs(optional, fallback));
  }
}
