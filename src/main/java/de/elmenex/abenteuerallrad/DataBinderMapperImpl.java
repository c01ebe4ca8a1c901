/*
 * Data-binding mapper for this module that binds no layouts itself: both getDataBinder overloads
 * return null and the layout-name map is empty. collectDependencies() lists two other mappers,
 * from the androidx base adapters and the core legacy module. convertBrIdToString maps binding IDs
 * 0 to 6 to their property names.
 */
package de.elmenex.abenteuerallrad;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Empty, so get() returns the default 0 for every layout and the tag checks below never throw.
     */
    private static final SparseIntArray tagRequirements = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindable, View v, int layoutId) {
        final int mask = tagRequirements.get(layoutId);
        if (mask > 0) {
            if (v.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindable,
            View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read.
        if (views == null || views.length == 0) {
            return null;
        }
        final int mask = tagRequirements.get(layoutId);
        if (mask > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        DataBinderMapper[] mappers = new DataBinderMapper[]{
            new androidx.databinding.library.baseAdapters.DataBinderMapperImpl(),
            new de.elmenex.messeapp.core.legacy.DataBinderMapperImpl()
        };
        // A new list is built on each call, so callers may modify it without affecting later
        // calls.
        ArrayList<DataBinderMapper> v = new ArrayList<DataBinderMapper>(mappers.length);
        Collections.addAll(v, mappers);
        return v;
    }

    @Override
    public String convertBrIdToString(int id) {
        // IDs 0 to 6 give names; any other ID gives null from SparseArray.get.
        return BrIdMap.BR_NAMES.get(id);
    }

    private static class LayoutIdMap {

        static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<String, Integer>(0);
    }

    @Override
    public int getLayoutId(String name) {
        // Null and unknown names both give 0; with the empty map every name gives 0.
        if (name == null) {
            return 0;
        }
        final Integer layoutId = LayoutIdMap.LAYOUT_IDS.get(name);
        if (layoutId == null) {
            return 0;
        }
        return layoutId;
    }

    private static class BrIdMap {

        static final SparseArray<String> BR_NAMES = new SparseArray<String>(7);

        static {
            BR_NAMES.put(0, "_all");
            BR_NAMES.put(1, "buttonLabel");
            BR_NAMES.put(2, "iconSrc");
            BR_NAMES.put(3, "image");
            BR_NAMES.put(4, "itemText");
            BR_NAMES.put(5, "label");
            BR_NAMES.put(6, "text");
        }
    }
}
