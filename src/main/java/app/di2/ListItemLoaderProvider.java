/*
 * Resolves the optional ListItemLoader through AppointmentItemModule.provideAppointmentItem with
 * no fallback passed; a null result throws a NullPointerException.
 */
package app.di2;

import app.listpages.ListItemLoader;

import java.util.Optional;

public final class ListItemLoaderProvider implements e8.e {
  public static ListItemLoader provide(Optional<ListItemLoader> optional) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppointmentItemModule.Companion.provideAppointmentItem(optional));
  }
}
