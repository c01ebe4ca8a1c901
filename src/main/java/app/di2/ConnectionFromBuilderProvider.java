package app.di2;

public final class ConnectionFromBuilderProvider implements e8.e {
  /**
   * Builds the client from the builder; ConnectionProvider derives one from ProgressInterceptor
   * instead.
   */
  public static dt.z_2 provide(dt.z_2.a_2 clientBuilder) {
    return e8.d.c(ApiModule.INSTANCE.client(clientBuilder));
  }
}
