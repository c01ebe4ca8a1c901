/*
 * Realm model for one edge of the navigation menu tree, linking a parent FlexNaviItem to a child
 * with a rank and a menu group position. FlexNaviBindingRepository derives realmId from parent id,
 * child id and rank, keeps its EntityFlag bitmask in position, and sets confirmed through
 * setSelected.
 */
package app.menu.item;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.f3_2;

public class FlexNaviItemBinding extends RealmObject implements Identifiable, f3_2 {
    /**
     * Bindings with a null child or parent are deleted by FlexNaviBindingRepository.removeInvalid.
     */
    public FlexNaviItem child;
    public FlexNaviItem parent;
    /**
     * Part of the hashed id input; the id is only derived when missing, so changing rank later
     * keeps the old key.
     */
    public int rank;
    public int menuGroupPosition;
    @PrimaryKey
    String realmId;
    int position;
    boolean confirmed;

    @Override
    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public void setMenuGroupPosition(int menuGroupPosition) {
        this.menuGroupPosition = menuGroupPosition;
    }

    @Override
    public int getPosition() {
        return this.position;
    }

    @Override
    public String getItemId() {
        return realmId;
    }

    @Override
    public int getMenuGroupPosition() {
        return menuGroupPosition;
    }

    @Override
    public int getRank() {
        return rank;
    }

    @Override
    public void setSelected(boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public String getId() {
        return this.getItemId();
    }

    @Override
    public FlexNaviItem getChild() {
        return child;
    }

    @Override
    public void setChild(FlexNaviItem child) {
        this.child = child;
    }

    @Override
    public FlexNaviItem getParent() {
        return parent;
    }

    @Override
    public void setParent(FlexNaviItem parent) {
        this.parent = parent;
    }

    @Override
    public boolean isSelected() {
        return confirmed;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setItemId(String id) {
        this.realmId = id;
    }
}
