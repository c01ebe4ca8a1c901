package app.support;

import s6.k;
import s6.l;

/**
 * {@link c} implementation whose models are the items themselves
 */
public class a_2<Item extends l> extends c<Item, Item> {

    /**
     * Passes k.a cast to k<Item, Item>, because model and item are the same type here.
     */
    public a_2() {
        super((k<Item, Item>) (k) k.a);
    }

    /**
     * generator helper method to create a new instance of the adapter
     *
     * @param <Item> the type of the items
     * @return a new adapter instance
     */
    public static <Item extends l> a_2<Item> E() {
        return new a_2<>();
    }
}
