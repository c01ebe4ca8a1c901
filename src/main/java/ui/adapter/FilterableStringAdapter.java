/*
 * Backs an adapter view with strings from a fixed array, showing only those that start with a
 * typed prefix. The Filter from getFilter scans the array without regard to case and passes the
 * matches to publishResults. publishResults replaces filteredItems and notifies observers, and
 * getCount, getItem and getView all read that list. Rows are inflated only when no view can be
 * recycled and are cached in a ViewHolder tag, with an optional icon and optional single-line
 * ellipsizing.
 */
package ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

/**
 * Automatically filtered adapter for strings.
 * <p>
 * Has all strings from a specified array and iterates through them to filter the contents.
 */
public class FilterableStringAdapter extends BaseAdapter implements Filterable {

    /**
     * Starts empty, so the adapter shows nothing until a non-empty query has been published.
     */
    private ArrayList<String> filteredItems;
    /**
     * The full source array, assigned only in the constructor and only scanned by the filter.
     */
    private String[] items;
    private LayoutInflater inflater;
    private Drawable iconDrawable;
    private boolean singleLine;

    public FilterableStringAdapter(Context c, String[] items, Drawable iconDrawable, boolean singleLine) {
        inflater = LayoutInflater.from(c);
        filteredItems = new ArrayList<>();
        this.items = items;
        this.iconDrawable = iconDrawable;
        this.singleLine = singleLine;
    }

    @Override
    public int getCount() {
        // Return the filtered size.
        return this.filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence query) {
                Filter.FilterResults results = new Filter.FilterResults();

                // An empty or null query leaves values null. publishResults then keeps the
                // previous matches rather than clearing the list or restoring the full array.
                if (!TextUtils.isEmpty(query)) {
                    List<String> strings = new ArrayList<>();

                    for (String name : FilterableStringAdapter.this.items) {
                        // Example of the case-insensitive prefix match: with items {"Apple",
                        // "apricot", "Banana"} and query "AP", both "Apple" and "apricot" match.
                        // They are kept in their original form and order.
                        String currentName = name.toLowerCase();

                        if (currentName.startsWith(query.toString().toLowerCase())) {
                            strings.add(name);
                        }
                    }

                    results.values = strings;
                    results.count = strings.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence query, Filter.FilterResults results) {
                // Android's Filter runs performFiltering off the main thread and this method on
                // it, so the list is swapped and observers are notified on the UI thread.
                if (results.values != null) {
                    FilterableStringAdapter.this.filteredItems = (ArrayList<String>) results.values;
                    FilterableStringAdapter.this.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return this.filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same string can get a different id after a new filter.
        return position;
    }

    private class ViewHolder {
        TextView titleView;
        ImageView iconView;

        public ViewHolder(View rowView) {
            this.titleView = rowView.findViewById(ResourceIdsPrimary.item_title);

            // The icon is looked up and set only when a drawable was given; otherwise iconView
            // stays null. The icon is set once per inflated row.
            if (FilterableStringAdapter.this.iconDrawable != null) {
                this.iconView = rowView.findViewById(ResourceIdsPrimary.item_icon);
                this.iconView.setImageDrawable(FilterableStringAdapter.this.iconDrawable);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;

        // A new row and ViewHolder are created only when there is no view to recycle. Recycled
        // rows reuse the holder stored in their tag.
        if (rowView == null) {
            rowView = this.inflater.inflate(MainResourceIds.filterable_string_item, parent, false);

            viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        String text = (String) getItem(position);
        viewHolder.titleView.setText(text);
        // singleLine is fixed at construction, so every row gets the same single-line and
        // end-ellipsize treatment each time it is bound.
        if (this.singleLine) {
            viewHolder.titleView.setSingleLine();
            viewHolder.titleView.setEllipsize(TextUtils.TruncateAt.END);
        }

        return rowView;
    }
}
