package app.drawer;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import d7.j;

import java.util.List;

import app.res.AppHolder;
import app.res.ColorValueIds;

/**
 * Drawer entry whose setters return DrawerItem instead of the base type, so the chained calls in
 * DrawerMenuProvider keep the subclass type throughout.
 */
public class DrawerItem extends j {

	{
		// This instance initializer runs for every new item, so each item reads the drawer item
		// style from the app config when it is created.
		Y(ColorValueIds.drawerItemText)
			.U(ColorValueIds.drawerItemTextSelected)
			.X(ColorValueIds.drawerItemSelection)
			.Z(AppHolder.getService().getAppConfig().getDrawerItemStyle());
	}

	@Override
	public void n(d7.a_2.a_3 holder, List list) {
		// render the item in a software layer
		holder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// The software layer is set before the base call, so it is already in place when the base
		// binding runs.
		super.n(holder, list);
	}

	public DrawerItem setIconRes(@DrawableRes int iconRes) {
		return (DrawerItem) super.Q(iconRes);
	}

	public DrawerItem setIcon(Drawable icon) {
		return (DrawerItem) super.R(icon);
	}

	public DrawerItem setTitleRes(@StringRes int titleRes) {
		return (DrawerItem) super.S(titleRes);
	}

	public DrawerItem setTitle(String title) {
		return (DrawerItem)super.T(title);
	}

	public DrawerItem setSelectedIconRes(@DrawableRes int selectedIconRes) {
		return (DrawerItem) super.V(selectedIconRes);
	}

	public DrawerItem setSelectedIcon(Drawable selectedIcon) {
		return (DrawerItem) super.W(selectedIcon);
	}

	public DrawerItem setTag(Object tag) {
		return (DrawerItem) super.z(tag);
	}
}
