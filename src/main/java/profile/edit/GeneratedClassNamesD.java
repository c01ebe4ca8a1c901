package profile.edit;

/**
 * Holds the name of a class.
 */
public final class GeneratedClassNamesD {

  /**
   * The field is static but not final. GeneratedClassNamesC holds the same string.
   */
  public static String generatedClassName = "vl.g2";
}
