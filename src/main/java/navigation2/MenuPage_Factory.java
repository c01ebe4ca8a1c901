/*
 * Creates a MenuPage with the FavoriteManager that its export action uses.
 */
package navigation2;

import favorites2.FavoriteManager;

public final class MenuPage_Factory implements e8.e
{
    public static MenuPage newInstance(FavoriteManager favoriteManager0)
    {
        return new MenuPage(favoriteManager0);
    }
}
