package navigation;

import android.util.SparseArray;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.List;

/**
 * The navigation that NavigationBuilder builds: the drawer with its items. An item hidden with
 * setItemVisible is taken out of the drawer and put back at its position when shown again.
 */
public class NavigationBar {

	private final Drawer drawer;
	private final SparseArray<IDrawerItem> hiddenItems = new SparseArray<>();

	NavigationBar(Drawer drawer) {
		this.drawer = drawer;
	}

	public List<IDrawerItem> getItems() {
		return drawer.getDrawerItems();
	}

	public void setItems(List<IDrawerItem> items) {
		hiddenItems.clear();
		drawer.setItems(items);
	}

	public void update(IDrawerItem item) {
		drawer.updateItem(item);
	}

	public void selectItem(int position, boolean fireOnClick) {
		drawer.setSelectionAtPosition(position, fireOnClick);
	}

	public void open() {
		drawer.openDrawer();
	}

	/** Binds every item again, so changed titles, icons and badges show. */
	public void refresh() {
		drawer.getAdapter().notifyAdapterDataSetChanged();
	}

	public void setItemVisible(int position, boolean visible) {
		IDrawerItem hidden = hiddenItems.get(position);
		if (visible && hidden != null) {
			hiddenItems.remove(position);
			drawer.addItemAtPosition(hidden, position);
		} else if (!visible && hidden == null && position >= 0 && position < getItems().size()) {
			hiddenItems.put(position, getItems().get(position));
			drawer.removeItemByPosition(position);
		}
	}
}
