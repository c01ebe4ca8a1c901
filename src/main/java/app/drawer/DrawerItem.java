/*
 * Primary drawer entry that gives every instance the app's text colours, selection colour and
 * typeface. Its set methods wrap the library's with-methods and return DrawerItem, so a chain
 * keeps the subclass type and DrawerItem-only setters stay reachable.
 */
package app.drawer;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.mikepenz.materialdrawer.model.AbstractBadgeableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import java.util.List;

import app.res.AppHolder;
import app.res.ColorValueIds;

public class DrawerItem extends PrimaryDrawerItem {

	{
		// Instance initializer, run for each new item before any chained setter, so every item
		// starts with these colours and with the typeface from the app config.
		withTextColorRes(ColorValueIds.drawerItemText)
			.withSelectedTextColorRes(ColorValueIds.drawerItemTextSelected)
			.withSelectedColorRes(ColorValueIds.drawerItemSelection)
			.withTypeface(AppHolder.getService().getAppConfig().getCustomTypeface());
	}

	/**
	 * Runs on each bind. The layer type is set before the base class binds the holder, so the view
	 * is already in that mode when it is filled.
	 */
	@Override
	public void bindView(AbstractBadgeableDrawerItem.ViewHolder holder, List list) {
		// render the item in a software layer
		holder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		super.bindView(holder, list);
	}

	/**
	 * Each setter casts the with-method's result back to DrawerItem; this works only because the
	 * with-methods return this same item.
	 */
	public DrawerItem setIconRes(@DrawableRes int iconRes) {
		return (DrawerItem) super.withIcon(iconRes);
	}

	public DrawerItem setIcon(Drawable icon) {
		return (DrawerItem) super.withIcon(icon);
	}

	public DrawerItem setTitleRes(@StringRes int titleRes) {
		return (DrawerItem) super.withName(titleRes);
	}

	public DrawerItem setTitle(String title) {
		return (DrawerItem)super.withName(title);
	}

	public DrawerItem setSelectedIconRes(@DrawableRes int selectedIconRes) {
		return (DrawerItem) super.withSelectedIcon(selectedIconRes);
	}

	public DrawerItem setSelectedIcon(Drawable selectedIcon) {
		return (DrawerItem) super.withSelectedIcon(selectedIcon);
	}

	public DrawerItem setTag(Object tag) {
		return (DrawerItem) super.withTag(tag);
	}

	/**
	 * Bubble text is stored as the library's badge on this item.
	 */
	public DrawerItem setBubbleText(String bubbleText) {
		return (DrawerItem) super.withBadge(bubbleText);
	}
}
