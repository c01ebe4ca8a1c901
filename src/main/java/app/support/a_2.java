package app.support;

import com.mikepenz.fastadapter.IInterceptor;
import com.mikepenz.fastadapter.IItem;

/**
 * {@link c} implementation whose models are the items themselves
 */
public class a_2<Item extends IItem> extends c<Item, Item> {

    /**
     * Passes IInterceptor.DEFAULT cast to IInterceptor<Item, Item>, because model and item are the same type here.
     */
    public a_2() {
        super((IInterceptor<Item, Item>) (IInterceptor) IInterceptor.DEFAULT);
    }

    /**
     * generator helper method to create a new instance of the adapter
     *
     * @param <Item> the type of the items
     * @return a new adapter instance
     */
    public static <Item extends IItem> a_2<Item> E() {
        return new a_2<>();
    }
}
