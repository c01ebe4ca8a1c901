/*
 * Resolves SubeventReminderService's NotificationTextProvider from the optional value via
 * ReminderMessageModule, which receives no fallback; a null result throws a NullPointerException
 * before injection.
 */
package app.di2;

import de.elmenex.messeapp.core.legacy.favorites.SubeventReminderService;

import java.util.Optional;

public final class OptionalReminderProvider implements e8.e {
  public static SubeventReminderService.NotificationTextProvider provide(
      Optional<SubeventReminderService.NotificationTextProvider> optional) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ReminderMessageModule.ReminderMessageProvider.provideReminderMessage(optional));
  }
}
