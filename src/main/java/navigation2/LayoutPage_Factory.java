/*
 * Creates a LayoutPage through its package-private constructor.
 */
package navigation2;

public final class LayoutPage_Factory implements e8.e
{
    public static LayoutPage newInstance()
    {
        return new LayoutPage();
    }
}
