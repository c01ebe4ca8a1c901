package app.di2;

public final class IdGeneratorProvider implements e8.e {
  /**
   * Returns the IdGenerator from SerializationModule; it takes no inputs.
   */
  public static IdGenerator provide() {
    return e8.d.c(SerializationModule.INSTANCE.idGenerator());
  }
}
