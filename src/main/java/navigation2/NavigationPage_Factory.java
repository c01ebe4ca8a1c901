/*
 * Creates a plain NavigationPage through its package-private constructor.
 */
package navigation2;

public final class NavigationPage_Factory implements e8.e
{
    public static NavigationPage newInstance()
    {
        return new NavigationPage();
    }
}
