package app.di2;

public final class ConfigProvider implements e8.e {
  /**
   * Returns the MillisSupplier from TimeProvider; it takes no inputs.
   */
  public static MillisSupplier provide() {
    return e8.d.c(TimeProvider.INSTANCE.millisSupplier());
  }
}
