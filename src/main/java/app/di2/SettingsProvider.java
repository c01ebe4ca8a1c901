package app.di2;

public final class SettingsProvider implements e8.e {
  /**
   * Returns the DateGenerator from TimeProvider; it takes no inputs.
   */
  public static DateGenerator provide() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(TimeProvider.INSTANCE.dateSupplier());
  }
}
