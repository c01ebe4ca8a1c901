/*
 * Class name kept in a public, non-final static string field.
 */
package app.eventdate;

public final class ClassNameHolder {
    public static String className = "wb.j0";
}
