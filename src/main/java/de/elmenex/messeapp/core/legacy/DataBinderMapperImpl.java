/*
 * Maps the app's data-binding layout resource ids and layout tags to concrete binding classes. A
 * lookup by layout id first goes through layoutCodes to a small local code, then checks the view's
 * tag against the one tag that layout carries, and only then builds the matching binding.
 * LayoutIdMap holds the reverse direction from tag string to layout id, and BindingNameMap turns
 * bindable property ids back into names. The tables must stay in step: a layout added here needs a
 * local code, a tag case in getDataBinder and a tag entry in LayoutIdMap.
 */
package de.elmenex.messeapp.core.legacy;

import app.ui.binding.DrawableTextBinding;
import app.ui.binding.DrawableTextBindingImpl;
import app.ui.binding.ScrollPanelsBindingImpl;
import app.ui.binding.SearchOverlayBinding;
import app.ui.binding.SummaryBindingImpl;
import app.ui.binding.TicketGuardDataBinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.res.MainResourceIds;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is kept to
   * mean the layout id is not handled here.
   */
  private static final int LAYOUT_FRAGMENTGLOBALSEARCHLISTS = 1;

  private static final int LAYOUT_FRAGMENTTICKETGUARDUNLOCKMETHOD = 2;

  private static final int LAYOUT_GLOBALSEARCHOVERLAYCONTAINER = 3;

  private static final int LAYOUT_GLOBALSEARCHOVERLAYITEM = 4;

  private static final int LAYOUT_GLOBALSEARCHOVERLAYTOGGLE = 5;

  private static final int LAYOUT_ITEMTICKETGUARDUNLOCKMETHOD = 6;

  /**
   * Keys are layout resource ids and values are the local codes above; the capacity of 6 matches
   * the six puts below, and the array grows if more are added.
   */
  private static final SparseIntArray layoutCodes = new SparseIntArray(6);

  static {
    layoutCodes.put(MainResourceIds.fragment_global_search_lists, LAYOUT_FRAGMENTGLOBALSEARCHLISTS);
    layoutCodes.put(MainResourceIds.fragment_ticket_guard_unlock_method, LAYOUT_FRAGMENTTICKETGUARDUNLOCKMETHOD);
    layoutCodes.put(MainResourceIds.global_search_overlay_container, LAYOUT_GLOBALSEARCHOVERLAYCONTAINER);
    layoutCodes.put(MainResourceIds.global_search_overlay_item, LAYOUT_GLOBALSEARCHOVERLAYITEM);
    layoutCodes.put(MainResourceIds.global_search_overlay_toggle, LAYOUT_GLOBALSEARCHOVERLAYTOGGLE);
    layoutCodes.put(MainResourceIds.item_ticket_guard_unlock_method, LAYOUT_ITEMTICKETGUARDUNLOCKMETHOD);
  }

  /**
   * Builds the binding for one inflated root view. An unknown layout id gives null rather than an
   * error; a known layout with no tag throws RuntimeException, and an unexpected tag throws
   * IllegalArgumentException naming the tag received. Example:
   * MainResourceIds.global_search_overlay_item maps to code 4, so the tag must equal
   * "layout/global_search_overlay_item_0", and a DrawableTextBinding over that view is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutCodes.get(layoutId);
    // A result of 0 means layoutId was never put into layoutCodes, so control falls through to the
    // null return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTGLOBALSEARCHLISTS: {
          // equals is called on the literal, so a tag that is not a String fails the check and
          // reaches the throw rather than causing a cast error.
          if ("layout/fragment_global_search_lists_0".equals(tag)) {
            return new SearchOverlayBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_global_search_lists is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTICKETGUARDUNLOCKMETHOD: {
          if ("layout/fragment_ticket_guard_unlock_method_0".equals(tag)) {
            return new TicketGuardDataBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ticket_guard_unlock_method is invalid. Received: " + tag);
        }
        case  LAYOUT_GLOBALSEARCHOVERLAYCONTAINER: {
          if ("layout/global_search_overlay_container_0".equals(tag)) {
            return new ScrollPanelsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for global_search_overlay_container is invalid. Received: " + tag);
        }
        case  LAYOUT_GLOBALSEARCHOVERLAYITEM: {
          if ("layout/global_search_overlay_item_0".equals(tag)) {
            return new DrawableTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for global_search_overlay_item is invalid. Received: " + tag);
        }
        case  LAYOUT_GLOBALSEARCHOVERLAYTOGGLE: {
          if ("layout/global_search_overlay_toggle_0".equals(tag)) {
            return new DrawableTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for global_search_overlay_toggle is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTICKETGUARDUNLOCKMETHOD: {
          if ("layout/item_ticket_guard_unlock_method_0".equals(tag)) {
            return new SummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_ticket_guard_unlock_method is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids with no local code, since every case above either returns or
    // throws.
    return null;
  }

  /**
   * Multi-root overload: a known layout id still requires a tag on the first view, and a missing
   * tag throws; every other path returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return before views[0] is read, so no index error can occur.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag such as "layout/global_search_overlay_item_0" to its layout id. Null
   * and unknown tags both give 0, and the tmpVal test avoids unboxing a missing entry, which would
   * throw NullPointerException.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Example: id 4 gives "itemText". Ids outside 0 to 6 yield null, because SparseArray.get returns
   * null for absent keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = BindingNameMap.names.get(localId);
    return tmpVal;
  }

  /**
   * Lists the androidx base adapters mapper so the data-binding runtime also consults it alongside
   * this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Index 0, "_all", stands for all properties at once; the remaining names follow in alphabetical
   * order.
   */
  private static class BindingNameMap {
    static final SparseArray<String> names = new SparseArray<String>(7);

    static {
      names.put(0, "_all");
      names.put(1, "buttonLabel");
      names.put(2, "iconSrc");
      names.put(3, "image");
      names.put(4, "itemText");
      names.put(5, "label");
      names.put(6, "text");
    }
  }

  /**
   * Each key is the exact tag string that getDataBinder compares against, so a tag changed here
   * must be changed there too.
   */
  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(6);

    static {
      layoutIds.put("layout/fragment_global_search_lists_0", MainResourceIds.fragment_global_search_lists);
      layoutIds.put("layout/fragment_ticket_guard_unlock_method_0", MainResourceIds.fragment_ticket_guard_unlock_method);
      layoutIds.put("layout/global_search_overlay_container_0", MainResourceIds.global_search_overlay_container);
      layoutIds.put("layout/global_search_overlay_item_0", MainResourceIds.global_search_overlay_item);
      layoutIds.put("layout/global_search_overlay_toggle_0", MainResourceIds.global_search_overlay_toggle);
      layoutIds.put("layout/item_ticket_guard_unlock_method_0", MainResourceIds.item_ticket_guard_unlock_method);
    }
  }
}
