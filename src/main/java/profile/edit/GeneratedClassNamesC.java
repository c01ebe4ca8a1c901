package profile.edit;

/**
 * Holds the name of a class.
 */
public final class GeneratedClassNamesC {

  /**
   * The field is static but not final. GeneratedClassNamesD holds the same string.
   */
  public static String generatedClassName = "vl.g2";
}
