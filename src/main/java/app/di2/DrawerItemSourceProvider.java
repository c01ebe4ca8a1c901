package app.di2;

import app.drawer.data.DrawerItemSource;

import java.util.Optional;

public final class DrawerItemSourceProvider implements e8.e {
  /**
   * DrawerItemSourceModule picks between the optional item source and the fallback.
   */
  public static DrawerItemSource provide(Optional<DrawerItemSource> optional,
      DrawerItemSource fallback) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(DrawerItemSourceModule.Companion.provideDrawerItemSource(optional, fallback));
  }
}
