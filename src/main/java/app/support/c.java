package app.support;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import com.mikepenz.fastadapter.IAdapterExtension;
import com.mikepenz.fastadapter.IIdDistributor;
import com.mikepenz.fastadapter.IInterceptor;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.IItemAdapter;
import com.mikepenz.fastadapter.IItemList;

import com.mikepenz.fastadapter.utils.DefaultItemListImpl;

/**
 * Adapter which provides helper functions to transform models to items
 *
 * @param <Model> defines the type of the model
 * @param <Item>  defines the type of the item which is created for the given model
 *                If you want to ignore the model completely please take a look at {@link a_2}
 */
public class c<Model, Item extends IItem> extends com.mikepenz.fastadapter.AbstractAdapter<Item> implements IItemAdapter<Model, Item> {
    /** the converter which is used to transform the model -> item */
    private IInterceptor<Model, Item> d;

    private boolean f = true;
    private IIdDistributor<Item> e;

    private b_2<Model, Item> g = new b_2<>(this);

    private final IItemList<Item> c;

    public c(IInterceptor<Model, Item> itemConverter) {
        this(new DefaultItemListImpl(), itemConverter);
    }

    public c(IItemList<Item> itemList, IInterceptor<Model, Item> itemConverter) {
        this.d = itemConverter;
        this.c = itemList;
    }

    /**
     * Order matters: ids are assigned, an active filter is reset, extensions are told, m runs,
     * then the list stores the items.
     */
    public c<Model, Item> A(List<Item> items, boolean fireEvent, @Nullable com.mikepenz.fastadapter.IAdapterNotifier callback) {
        if (f) {
            t().b(items);
        }

        if (fireEvent && u().a() != null) {
            // if we fire the event and also filter this, we need to reset our filter
            //first reset the current filter
            u().performFiltering(null);
        }

        for (IAdapterExtension<Item> ext : this.l().p()) {
            ext.c(items, fireEvent);
        }

        this.m(items);

        // This is the same owner offset that b() adds to a local position.
        int newItemCount = this.l().y(getOrder());
        this.c.e(items, newItemCount, callback);
        return this;
    }

    @Override
    public c<Model, Item> c(List<Model> items) {
        return this.C(items, false);
    }

    /**
     * Converts the models and assigns ids. If a filter was active, it clears the snapshot and,
     * when fireEvent is set, re-applies the previous constraint to the new items.
     */
    public c<Model, Item> C(List<Model> items, boolean fireEvent) {
        List<Item> converted = this.v(items);

        if (f) {
            t().b(converted);
        }

        CharSequence prevFilter = null;
        boolean reset = false;
        if (u().a() != null) {
            prevFilter = u().a();
            // if we filter this, we need to reset our filter
            reset = true;
            //first reset the current filter
            this.u().performFiltering(null);

        }

        this.m(converted);
        if (reset && fireEvent) {
            this.u().publishResults(prevFilter, this.u().performFiltering(prevFilter));
        }

        // The flag is false only when the filter was re-run and published above.
        this.c.c(converted, !(reset && fireEvent));
        return this;
    }

    public c<Model, Item> D(i<Item> idManager) {
        this.e = idManager;
        return this;
    }

    @Override
    public int a(long identifier) {
        return c.a(identifier);
    }

    @Override
    public int b(int position) {
        // Converts a local position to the owner's position by adding this adapter's offset, e.g.
        // 2 + 5 = 7.
        return position + l().y(getOrder());
    }

    @Override
    public int f() {
        return c.size();
    }

    @Override
    public com.mikepenz.fastadapter.IAdapter g(com.mikepenz.fastadapter.FastAdapter fastAdapter) {
        return n_4(fastAdapter);
    }

    @Override
    public List<Item> j() {
        return c.getItems();
    }

    @Override
    public Item k(int position) {
        return c.get(position);
    }

    @Override
    public com.mikepenz.fastadapter.AbstractAdapter<Item> n_4(com.mikepenz.fastadapter.FastAdapter<Item> fastAdapter) {
        // Only com.mikepenz.fastadapter.utils.DefaultItemList lists receive the owner adapter, and they receive it before the super
        // registration.
        if (c instanceof com.mikepenz.fastadapter.utils.DefaultItemList) {
            ((com.mikepenz.fastadapter.utils.DefaultItemList) c).j(fastAdapter);
        }
        return super.n_4(fastAdapter);
    }

    @Override
    @SafeVarargs
    public final c<Model, Item> d(Model... models) {
        return this.o(Arrays.asList(models));
    }

    @Override
    public c<Model, Item> h(int position, List<Item> items) {
        if (f) {
            t().b(items);
        }

        // An empty list skips both storing and m().
        if (items.size() > 0) {
            int itemToPos = l().y(getOrder());
            this.c.d(position, items, itemToPos);
            this.m(items);
        }
        return this;
    }

    public c<Model, Item> o(List<Model> items) {
        return this.r(this.v(items));
    }

    public c<Model, Item> r(List<Item> items) {
        if (f) {
            t().b(items);
        }

        com.mikepenz.fastadapter.FastAdapter<Item> owner = this.l();
        // Without an owner, the items are added at offset 0.
        if (owner != null) {
            int itemToPos = owner.y(getOrder());
            this.c.f(items, itemToPos);
        } else {
            this.c.f(items, 0);
        }
        this.m(items);

        return this;
    }

    /**
     * removes all items of this adapter
     */
    @Override
    public c<Model, Item> clear() {
        this.c.b(l().y(getOrder()));
        return this;
    }

    /**
     * falls back to the default id manager if none was set explicitly
     *
     * @return the idManager which is used to associate ids for the items
     */
    public IIdDistributor<Item> t() {
        // Falls back to the shared i.a, cast to this item type.
        return e != null ? e : (IIdDistributor<Item>) (IIdDistributor) IIdDistributor.DEFAULT;
    }

    public b_2<Model, Item> u() {
        return this.g;
    }

    /**
     * converts given models to items
     *
     * @return the converted models
     */
    public List<Item> v(List<Model> items) {
        // Items the converter returns as null are dropped, so the result can be shorter than the
        // input and indices may not match.
        List<Item> converted = new ArrayList<>(items.size());
        for (Model model : items) {
            Item item = this.w(model);
            if (item != null) {
                converted.add(item);
            }
        }
        return converted;
    }

    /**
     * uses the converter to create an item from a given model
     *
     * @param model the model, which represents this item
     * @return the converted model
     */
    @Nullable
    public Item w(Model model) {
        return d.a(model);
    }

    @Override
    public c<Model, Item> i(int position, int itemCount) {
        this.c.h(position, itemCount, l().x(position));
        return this;
    }

    @Override
    public c<Model, Item> set(int index, Model model) {
        Item item = this.w(model);
        // A model that converts to null leaves the list unchanged.
        if (item == null) {
            return this;
        }
        return this.z(index, item);
    }

    public c<Model, Item> z(int index, Item item) {
        if (f) {
            t().c(item);
        }
        this.c.g(index, item, l().x(index));
        a.O(item);
        return this;
    }
}
