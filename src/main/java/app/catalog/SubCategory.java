package app.catalog;

import androidx.annotation.Nullable;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.r1_2;

/**
 * Realm model. position is written through d(), and selected through e().
 */
public class SubCategory extends RealmObject implements Identifiable, r1_2 {
    public Category category;
    public String name;
    @PrimaryKey
    String realmId;
    boolean selected;
    @Nullable
    public Integer count;
    int position;
    public boolean active;

    /**
     * The proxy context is injected before fields are used. New rows start active.
     */
    public SubCategory() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        m9(true);
    }

    @Override
    public String C3() {
        return name;
    }

    @Override
    public void C8(String value) {
        name = value;
    }

    @Override
    public boolean Ec() {
        return active;
    }

    @Override
    public String a() {
        return realmId;
    }

    @Override
    public boolean b() {
        return selected;
    }

    @Override
    public int c() {
        return position;
    }

    @Override
    public void d(int order) {
        position = order;
    }

    /**
     * Sets selected, so a repository calling e() changes selection here.
     */
    @Override
    public void e(boolean enabled) {
        selected = enabled;
    }

    @Override
    public Category e8() {
        return category;
    }

    @Override
    public void f(String realmId) {
        this.realmId = realmId;
    }

    @Override
    public String getId() {
        return a();
    }

    @Override
    public void l7(Category parent) {
        category = parent;
    }

    @Override
    public void m9(boolean flag) {
        active = flag;
    }

    @Override
    public void p0(@Nullable Integer value) {
        count = value;
    }

    @Override
    public @Nullable Integer x0() {
        return count;
    }
}
