package navigation;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

/**
 * Builds an activity's NavigationBar: a drawer with the header that DrawerConfigBuilder made,
 * attached to the toolbar, with the given items and the listener that handles clicks on them.
 */
public class NavigationBuilder {

	private final DrawerBuilder builder = new DrawerBuilder();

	public NavigationBuilder activity(Activity activity) {
		builder.withActivity(activity);
		return this;
	}

	public NavigationBuilder withConfig(DrawerConfig config) {
		builder.withAccountHeader(config.getHeader());
		return this;
	}

	public NavigationBuilder withAccentColor(int colorRes) {
		builder.withSliderBackgroundColorRes(colorRes);
		return this;
	}

	public NavigationBuilder withSavedState(Bundle savedState) {
		builder.withSavedInstance(savedState);
		return this;
	}

	public NavigationBuilder attachTo(Toolbar toolbar) {
		builder.withToolbar(toolbar);
		return this;
	}

	public NavigationBuilder withItems(IDrawerItem... items) {
		builder.addDrawerItems(items);
		return this;
	}

	public NavigationBuilder withProvider(Drawer.OnDrawerItemClickListener listener) {
		builder.withOnDrawerItemClickListener(listener);
		return this;
	}

	public NavigationBar build() {
		return new NavigationBar(builder.build());
	}
}
