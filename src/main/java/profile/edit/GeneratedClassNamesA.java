package profile.edit;

/**
 * Holds the name of a class.
 */
public final class GeneratedClassNamesA {

  /**
   * The field is static but not final. GeneratedClassNamesB holds the same string.
   */
  public static String generatedClassName = "vl.g0";
}
