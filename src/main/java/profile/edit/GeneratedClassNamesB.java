package profile.edit;

/**
 * Holds the name of a class.
 */
public final class GeneratedClassNamesB {

  /**
   * The field is static but not final. GeneratedClassNamesA holds the same string.
   */
  public static String generatedClassName = "vl.g0";
}
