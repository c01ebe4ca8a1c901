/*
 * A Filter bound to adapter c that snapshots the adapter's items when filtering starts and gives
 * the snapshot back when the constraint is cleared. performFiltering passes the constraint to each
 * extension from c.l().p() and remembers it for a(). publishResults writes non-null results back
 * through c.A without firing an event.
 */
package app.support;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mikepenz.fastadapter.IAdapterExtension;
import com.mikepenz.fastadapter.IItem;

public class b_2<Model, Item extends IItem> extends Filter {

	private c<?, Item>	c;
	private List<Item> a = null;
	private CharSequence b;

	public b_2(c<?, Item> adapter) {
		this.c = adapter;
	}

	public CharSequence a() {
		return this.b;
	}

	@Override
	public FilterResults performFiltering(@Nullable CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		// if we have no constraint and no stored items we do nothing
		if (this.a == null && (constraint == null || constraint.length() == 0)) {
			return filterResults;
		}
		// notify that we are now filtering
		for (IAdapterExtension<Item> ext : this.c.l().p()) {
			ext.e(constraint);
		}
		this.b = constraint;
		if (this.a == null) {
			this.a = new ArrayList<>(this.c.j());
		}

		if (constraint != null && constraint.length() != 0) {
			List<Item> items = new ArrayList<>();
			items = this.c.j();

			filterResults.values = items;
			filterResults.count = items.size();
		} else {
			filterResults.values = this.a;
			filterResults.count = this.a.size();
			// The snapshot is cleared after it is restored, so the next filter takes a fresh copy.
			this.a = null;
		}
		return filterResults;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void publishResults(@Nullable CharSequence constraint, FilterResults filterResults) {
		if (filterResults.values != null) {
			this.c.A((List<Item>) filterResults.values, false, null);
		}
	}
}
