/*
 * Public static, non-final class-name string, readable and writable by any caller.
 */
package app.eventdate;

public final class ManagerClassNameHolder {
    public static String className = "wb.j0";
}
