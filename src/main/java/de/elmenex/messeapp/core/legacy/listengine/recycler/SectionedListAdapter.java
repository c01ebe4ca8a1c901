/*
 * Drives a sectioned RecyclerView list that mixes section headers, sponsor banner rows, data items
 * and an optional trailing "load more" row. A ListSource delivers data through setItems, which
 * rebuilds the section counts, computes the ad positions, tallies item ids for selection and then
 * calls the registered RefreshListener. getItemViewType, onBindViewHolder and the click handlers
 * turn adapter positions back into data indices through toDataIndex and toDataPosition. Selection
 * is shared state: selectedIds, the inverted flag and selectedCount, with changes announced on the
 * EventBus. setItems does nothing until a refresher has been set.
 */
package de.elmenex.messeapp.core.legacy.listengine.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import banner.BannerHelper;
import banner.BannerPlace;
import app.value2.ListSelectionLeftEvent;
import app.value2.NamedCount;
import app.value2.ListSelectionEnteredEvent;
import app.value2.Tag;
import app.list3.ItemCounter;
import app.list3.ListSource;
import app.tags.Tagged;
import app.res.MainResourceIds;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import app.mapping3.Bounds;

import org.greenrobot.eventbus.EventBus;

/**
 * ListSource hands loaded results to setItems through ItemsCallback, and the fast scroller gets
 * its labels from getSectionTitle.
 */
public class SectionedListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListSource.ItemsCallback<T>, RecyclerViewFastScroller.SectionTitleProvider {
	/**
	 * Called once for each accepted setItems, after the counts and ad positions have been rebuilt.
	 */
	interface RefreshListener {
		void refresh();
	}

	/**
	 * Adapter positions of banner rows, kept sorted; filled only when adConfig is non-null.
	 */
	private List<Integer> adPositions;
	/**
	 * Stays null in offline mode, so every ad path either returns early or is skipped.
	 */
	private BannerPlace adConfig;

	/**
	 * Without inversion this holds the selected ids; after selectAll it holds the deselected ones.
	 */
	private Set<String> selectedIds = new HashSet<>();
	/**
	 * How many loaded items share each id; toggling an id moves selectedCount by this amount.
	 */
	private Map<String, Integer> idCounts = new HashMap<>();
	private int idTotal = 0;
	private int selectedCount = 0;
	private String listId;
	private boolean selectable;
	private boolean inSelection;
	/**
	 * Makes the first selectable setItems enter selection mode, after which the flag is cleared.
	 */
	private boolean pendingSelection;
	private boolean inverted;
	private RefreshListener refresher;
	private ListTouchHelper.ItemClickListener<T> itemClickListener;
	/**
	 * A data item's view type is the index of its runtime class in this list; getItemViewType adds
	 * classes lazily, and onCreateViewHolder looks them up again.
	 */
	private List<Class<? extends T>> viewClasses = new ArrayList<>();
	/**
	 * Starts at sectionInfo.count() in setItems, then grows by one per ad row and by one for the
	 * load-more row.
	 */
	private int itemCount;
	List<T> items;
	private RecyclerListFragment<T> listEngine;
	/**
	 * Rebuilt by each setItems, and filled in by ListSource.applyCounts.
	 */
	ItemCounter sectionInfo;
	boolean hasItems;

	/**
	 * The sponsor config is only fetched when online.
	 */
	SectionedListAdapter(RecyclerListFragment<T> listEngine, boolean select, boolean offline, boolean pendingSelection, String listId) {
		this.listEngine = listEngine;
		this.selectable = select;
		this.pendingSelection = pendingSelection;
		this.listId = listId;
		if (!offline) {
			adConfig = listEngine.getDataManager().getSandwichSponsor();
		}
		this.adPositions = new ArrayList<>();
	}

	// Computes the adapter positions at which ads are inserted and adds them to the item count.
	private void updateAdPositions() {
		if (this.adConfig == null) {
			return;
		}

		// Header 0 sits at position 0, so the first section's rows start at 1; index always points
		// at the current section's first row.
		int index = 1;

		adPositions.clear();
		if (hasSections()) {
			// Holds the offset, counted from the current section's first row, at which the next ad
			// falls.
			int positionTotal = (int) this.adConfig.getLong(BannerPlace.SettingKey.FIRST_INDEX, 0L);
			for (int i = 0; i < this.sectionInfo.items.size(); i++) {
				positionTotal = fillSectionPositions(i, index, positionTotal);
				// Reads the quantity after fillSectionPositions has raised it, so this section's
				// ads also push the next header down.
				index += this.sectionInfo.items.get(i).quantity + 1;
			}
		} else {
			// At this point getItemCount() still returns sectionInfo.count(), because ads are
			// added below.
			fillPositions(getItemCount());
		}

		// Each section contributes an unordered HashSet; sorting lets bindAd use indexOf as the
		// banner's ordinal.
		Collections.sort(this.adPositions);
		itemCount += adPositions.size();
	}

	/**
	 * Places ads in one section every frequency rows, starting at positionTotal, and widens the
	 * section by each ad it inserts. Example with index 1, quantity 5, positionTotal 2 and
	 * frequency 3: ads go at 3 and 6, the quantity becomes 7, and it returns 2 - (3 % 2) = 1 as
	 * the offset into the next section.
	 */
	private int fillSectionPositions(int sectionIndex, int index, int positionTotal) {
		int frequency;
		int itemQuantity;
		int sectionQuantity;
		Set<Integer> sectionAdPositions;
		ItemCounter.CountedItem countedItem;
		int rest;
		countedItem = this.sectionInfo.items.get(sectionIndex);
		itemQuantity = countedItem.quantity;
		frequency = (int) this.adConfig.getLong(BannerPlace.SettingKey.FREQUENCY, 0L);
		sectionQuantity = itemQuantity;
		sectionAdPositions = new HashSet<>();
		rest = (sectionQuantity - positionTotal);
		if (positionTotal <= sectionQuantity) {
			while (positionTotal <= sectionQuantity) {
				sectionAdPositions.add(positionTotal + index);
				positionTotal += frequency;
				sectionQuantity += 1;
			}
		} else {
			// The section is shorter than the offset, so it gets no ads and the remainder carries
			// over; an offset of 8 in a 5-row section returns 3.
			return positionTotal - sectionQuantity;
		}

		// Written back so that sectionAt, toDataIndex and isAllSelected count ad rows as part of
		// the section.
		countedItem.quantity = sectionQuantity;
		this.adPositions.addAll(sectionAdPositions);

		return (frequency - 1) - (rest % (frequency - 1));
	}

	/**
	 * Each ad lengthens the list, so the bound grows as well. Example with firstIndex 3, frequency
	 * 4 and 6 items: ads go at 3 and 7, then 11 > 8 ends the loop.
	 */
	private void fillPositions(int itemCount) {
		int firstIndex;
		int frequency;
		firstIndex = (int) this.adConfig.getLong(BannerPlace.SettingKey.FIRST_INDEX, 0L);
		frequency = (int) this.adConfig.getLong(BannerPlace.SettingKey.FREQUENCY, 0L);
		while (firstIndex <= itemCount) {
			this.adPositions.add(firstIndex);
			firstIndex += frequency;
			itemCount += 1;
		}
	}

	/**
	 * Finds the item from the holder's current adapter position and hands it to
	 * ListSource.handleAction; the callback rebinds whatever row the holder shows when it fires.
	 */
	private void performOption(int option, final RecyclerView.ViewHolder h) {
		Integer index;
		T item;
		index = toDataIndex(h.getAdapterPosition());
		item = items.get(index);
		this.listEngine.getDataManager().handleAction(option, item, new ReloadCallback() {
			@Override
			public void onChanged() {
				notifyItemChanged(h.getLayoutPosition());
			}
		});
	}

	/**
	 * The row is clickable only when ListSource supplies a positive background resource for its
	 * class.
	 */
	private void applyItemBackground(View v, int viewType) {
		int backgroundRes;

		backgroundRes = listEngine.getDataManager().getIconRes(viewClasses.get(viewType));
		if (backgroundRes > 0) {
			v.setBackgroundResource(backgroundRes);
			v.setClickable(true);
		} else {
			v.setClickable(false);
		}
	}

	/**
	 * ListSource fills a RecyclerOptions and returns the id of the option icon view. With one
	 * option that is not menu-only, the icon runs that option directly; otherwise it opens a popup
	 * menu. While selecting, clicks do nothing.
	 */
	private void bindOptions(final RecyclerView.ViewHolder h) {
		final ListSource<T> db = this.listEngine.getDataManager();
		int optionViewId;
		ImageView optionView;
		T item = this.items.get(toDataIndex(h.getAdapterPosition()));
		final RecyclerOptions optionHelper = new RecyclerOptions();

		optionViewId = db.getViewId(optionHelper, item);
		optionView = (ImageView) h.itemView.findViewById(optionViewId);
		if (optionView == null) {
			if (!optionHelper.getOptions().isEmpty()) {
				Log.w("RecyclerView", "optionView ist null.");
			}
			return;
		}

		if(optionHelper.getOptions().isEmpty()) {
			optionView.setVisibility(View.GONE);
		}

		if (optionHelper.getOptions().isEmpty()) {
			optionView.setVisibility(View.GONE);
		} else {
			optionView.setVisibility(View.VISIBLE);
			if (optionHelper.getOptions().size() == 1 && !optionHelper.isMenuOnly()) {
				final RecyclerOptions.Option option = optionHelper.getOptions().get(0);
				optionView.setImageResource(option.iconRes);
				optionView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isSelecting()) {
							return;
						}
						performOption(option.id, h);
					}
				});
			} else {
				optionView.setOnClickListener(createOptionsClickListener(optionView, h, optionHelper));
				optionView.setImageResource(ResourceIds.optionsMenu);
			}
		}
	}

	/**
	 * @param index view position in the whole list
	 * @return data position in the viewer list
	 */
	private int toDataPosition(int index) {
		int frequency;
		int firstIndex;

		if (this.adConfig != null) {
			firstIndex = (int) this.adConfig.getLong(BannerPlace.SettingKey.FIRST_INDEX, 0L);
			frequency = (int) this.adConfig.getLong(BannerPlace.SettingKey.FREQUENCY, 0L);
			// Positions up to firstIndex stay as they are; past it, one ad per started frequency
			// block is subtracted. Example with firstIndex 3 and frequency 4: position 5 becomes 5
			// - (2/4 + 1) = 4.
			if (index > firstIndex) {
				index -= ((index - firstIndex) / frequency + 1);
			}
		}
		return index;
	}

	/**
	 * A fresh PopupMenu is built on every click from the current options, and the chosen item id
	 * is routed to performOption.
	 */
	@SuppressLint("RestrictedApi")
	@NonNull
	private View.OnClickListener createOptionsClickListener(final View ancor, final RecyclerView.ViewHolder h, final RecyclerOptions optionHelper) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelecting()) {
					return;
				}
				MenuItem arrowItem;
				Context ctxt;
				PopupMenu menu;
				Menu source;

				ctxt = listEngine.getContext();
				menu = new PopupMenu(ctxt, ancor);
				source = menu.getMenu();
				for (RecyclerOptions.Option option : optionHelper.getOptions()) {
					arrowItem = source.add(0, option.id, 0, option.title);
					arrowItem.setIcon(option.iconRes);
					arrowItem.setTitle(option.title);
				}

				menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						performOption(item.getItemId(), h);
						return true;
					}
				});
				// Shown through MenuPopupHelper, a restricted AppCompat API, so the icons can be
				// forced visible; this is why the lint check is suppressed.
				MenuPopupHelper helper = new MenuPopupHelper(ctxt, (MenuBuilder) source, v);
				helper.setForceShowIcon(true);
				helper.show();
			}
		};
	}

	/**
	 * Each section takes one header row plus quantity rows. With quantities [3,2], positions 0–3
	 * give section 0 and positions 4–6 give section 1. Returns -1 past the end or when there are
	 * no sections.
	 */
	private int sectionAt(int pos) {
		int sum;
		int count;

		if (!hasSections()) {
			return -1;
		}

		count = 0;
		sum = 0;
		for (ItemCounter.CountedItem item : sectionInfo.items) {
			count++;
			sum += item.quantity;
			if (sum + count > pos) {
				return count - 1;
			}
		}

		return -1;
	}

	/**
	 * Returns the adapter position of the header of the section that contains index. With
	 * quantities [3,2], index 2 gives 0 and index 4 gives 4. Without sections it returns the index
	 * unchanged; past the end it returns -1.
	 */
	int sectionToPosition(int index) {
		int sectionCount;
		int sum;

		if (!hasSections()) {
			return index;
		}

		sectionCount = 0;
		sum = 0;
		for (ItemCounter.CountedItem item : sectionInfo.items) {
			if (sum + item.quantity + sectionCount >= index) {
				return sum + sectionCount;
			}
			sum += item.quantity;
			sectionCount++;
		}

		return -1;
	}

	/**
	 * Null is ignored; only releaseRefresher clears the refresher.
	 */
	void setRefresher(RefreshListener refresher) {
		if (refresher == null) {
			return;
		}

		this.refresher = refresher;
	}

	/**
	 * Section quantities include ad rows, plus one load-more row on the last section, so these are
	 * subtracted to get the count of real items.
	 */
	public boolean isAllSelected() {
		int itemsCount;

		if (!hasSections()) {
			return this.selectedCount == sectionInfo.count();
		} else {
			itemsCount = 0;
			for (ItemCounter.CountedItem item : this.sectionInfo.items) {
				itemsCount += item.quantity;
			}
			itemsCount -= adPositions.size() + (this.sectionInfo.changed ? 1 : 0);
			return this.selectedCount == itemsCount;
		}
	}

	public boolean isSelecting() {
		return this.inSelection;
	}

	public boolean isNoneSelected() {
		return this.selectedCount == 0;
	}

	/**
	 * Always false when ads are disabled.
	 */
	boolean isAdPosition(int pos) {
		return this.adConfig != null && this.adPositions.contains(pos);
	}

	boolean hasSections() {
		if (this.sectionInfo == null) {
			return false;
		}
		return this.sectionInfo.hasItems();
	}

	public boolean isInverted() {
		return this.inverted;
	}

	/**
	 * reset posts ListSelectionLeftEvent before the selection flag is cleared.
	 */
	public void cancelSelection() {
		this.reset();
		this.inSelection = false;
	}

	/**
	 * Acts only when a load-more row exists; rebinding the last row makes it show the retry
	 * button.
	 */
	public void showError(boolean alwaysShow) {
		if (alwaysShow) {
			if (this.sectionInfo == null) {
				return;
			}
			if (!this.sectionInfo.changed) {
				return;
			}
			this.listEngine.loadState = RecyclerListFragment.LoadState2.ERROR;
			notifyItemChanged(itemCount - 1);
		}
	}

	/**
	 * Only Tagged items take part. Outside selection mode on a selectable list, the first click
	 * selects the item and starts selection mode.
	 */
	void onItemClicked(View view, T item, int position) {
		if (!(item instanceof Tagged)) {
			return;
		}

		if (this.inSelection) {
			toggleItem(view, item, position);
		} else if (this.selectable) {
			toggleSelection(view, item);
			enterSelectionMode();
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns true only in selection mode for a Tagged item; otherwise it just rebinds the row.
	 */
	boolean toggleItem(View view, T item, int position) {
		if (this.inSelection) {
			boolean result;
			result = toggleSelection(view, item);
			notifyDataSetChanged();
			return result;
		}

		notifyItemChanged(position);
		return false;
	}

	void releaseRefresher() {
		refresher = null;
	}

	/**
	 * With inverted set and an empty set, every id counts as selected; later toggles record
	 * deselections.
	 */
	public void selectAll() {
		this.inverted = true;
		this.selectedIds.clear();
		this.selectedCount = this.idTotal;
		this.notifyDataSetChanged();
	}

	void setItemClickListener(ListTouchHelper.ItemClickListener<T> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * incr is the number of items sharing the id. When inverted, adding an id deselects it.
	 * Example: an id used by 2 items raises the count by 2 when not inverted and lowers it by 2
	 * when inverted.
	 */
	public boolean toggleSelection(View view, T item) {
		int incr;
		String id;
		if (item instanceof Tagged) {
			id = ((Tagged) item).getId();
			incr = idCounts.get(id);
			if (this.selectedIds.contains(id)) {
				this.selectedIds.remove(id);
				this.selectedCount += !this.inverted ? -incr : incr;
			} else {
				this.selectedIds.add(id);
				this.selectedCount += !this.inverted ? +incr : -incr;
			}
			EventBus.getDefault().post(new NamedCount(listEngine.getTag(), selectedCount));
			return true;
		}

		return false;
	}

	@Override
	public void setItems(List<T> items) {
		int total;
		Integer count;

		// Results that arrive after releaseRefresher are dropped.
		if (this.refresher == null) {
			return;
		}

		if (items == null) {
			// A null result is treated as an empty list.
			items = Collections.emptyList();
		}

		this.hasItems = !items.isEmpty();
		this.sectionInfo = new ItemCounter();
		// itemCount must be set before updateAdPositions, which reads it in the unsectioned case
		// and adds the ad rows to it.
		listEngine.getDataManager().applyCounts(this.sectionInfo);
		this.itemCount = this.sectionInfo.count();
		this.items = new ArrayList<>(items);

		updateAdPositions();

		this.listEngine.showProgress(View.GONE);
		if (!hasItems) {
			// A Tag event carrying the fragment tag signals an empty result.
			EventBus.getDefault().post(new Tag(this.listEngine.getTag()));
		}
		this.listEngine.setEmptyViewVisible(!this.hasItems);
		this.refresher.refresh();

		// Id counts are rebuilt on every load, but the current selection sets are left unchanged.
		if (this.selectable) {
			this.idCounts.clear();
			this.idTotal = 0;
			for (T item : this.items) {
				if (item instanceof Tagged) {
					String id = ((Tagged) item).getId();
					count = this.idCounts.get(id);
					if (count == null) {
						count = 0;
					}
					this.idCounts.put(id, count + 1);
					this.idTotal++;
				}
			}

			if (this.pendingSelection) {
				enterSelectionMode();
				this.pendingSelection = false;
			}
		}

		// When the counter marks more data, a null placeholder is appended so that the last data
		// index maps to the load-more row (type -4), and the last section grows by one to cover
		// it.
		if (this.sectionInfo.changed) {
			this.items.add(null);
			this.itemCount++;

			if (this.sectionInfo.hasItems()) {
				total = this.sectionInfo.items.size() - 1;
				this.sectionInfo.items.get(total).quantity++;
			}
			this.listEngine.loadState = RecyclerListFragment.LoadState2.DONE;
		}
	}

	/**
	 * Returns an empty string for positions outside every section.
	 */
	@Override
	public String getSectionTitle(int position) {
		int index;

		index = sectionAt(position);
		if (index < 0) {
			return "";
		}

		return this.sectionInfo.items.get(index).label;
	}

	@Override
	public int getItemCount() {
		return this.itemCount;
	}

	/**
	 * Type codes: -2 for an ad, -1 for a header, -4 for load-more, -3 for a dummy past the data,
	 * and values from 0 up for viewClasses indices. Ads are checked first, so an ad position is
	 * never treated as data.
	 */
	@Override
	public int getItemViewType(int position) {
		Integer dataPos;

		if (this.isAdPosition(position)) {
			return -2;
		}

		dataPos = toDataIndex(position);
		if (dataPos == null) {
			return -1;
		}

		if (sectionInfo.changed && dataPos == items.size() - 1) {
			return -4;
		}

		if (dataPos >= items.size()) {
			Log.w("RecyclerView", "out of bounds index: " + dataPos + " list size: " + items.size() + ", return dummy view");
			return -3;
		}

		Class<? extends T> clazz = (Class<? extends T>) items.get(dataPos).getClass();
		int type = this.viewClasses.indexOf(clazz);
		if (type < 0) {
			this.viewClasses.add(clazz);
			return this.viewClasses.size() - 1;
		} else {
			return type;
		}
	}

	// Maps a data position back to its adapter position, taking ads and section headers into account.
	Integer toAdapterPosition(int position, boolean ad) {
		int frequency;
		int firstIndex;
		int shifted;

		// With frequency > 0, example firstIndex 3 and frequency 4: ads sit at 3 and 7, and data 5
		// maps to (5-3)/3 + 1 + 5 = 6.
		if (this.adConfig != null) {
			firstIndex = (int) this.adConfig.getLong(BannerPlace.SettingKey.FIRST_INDEX, 0L);
			frequency = (int) this.adConfig.getLong(BannerPlace.SettingKey.FREQUENCY, 0L);
			if (frequency <= 0) {
				shifted = position + (position >= firstIndex ? 1 : 0);
			} else {
				shifted = position;
			}
			if (frequency == 1) {
				shifted = -1;
			}
			if (firstIndex <= position) {
				position = (position - firstIndex) / (frequency - 1) + 1 + shifted;
			} else {
				position = shifted;
			}
		}

		// Adds one header for each section up to and including the one holding position. With
		// quantities [3,2] and position 3 the result is 5, or 4 when ad is true, because position
		// 3 starts the second section.
		if (hasSections()) {
			int sumIndex;
			int sect3DIndex;
			boolean headerDetected;
			headerDetected = false;
			sect3DIndex = 0;
			sumIndex = 0;
			for (ItemCounter.CountedItem sect : this.sectionInfo.items) {
				headerDetected = position == sumIndex;
				sumIndex += sect.quantity;
				sect3DIndex++;
				if (position >= sumIndex) {
					continue;
				}
				if (headerDetected && ad) {
					sect3DIndex--;
				}
				break;
			}
			position += sect3DIndex;
		}

		return position;
	}

	/**
	 * Clears the selection but leaves inSelection unchanged.
	 */
	public void reset() {
		this.inverted = false;
		this.selectedIds.clear();
		this.selectedCount = 0;
		this.notifyDataSetChanged();

		EventBus.getDefault().post(new ListSelectionLeftEvent());
	}

	/**
	 * Announces the current count so listeners can show it right away.
	 */
	public void enterSelectionMode() {
		this.inSelection = true;
		EventBus.getDefault().post(new ListSelectionEnteredEvent(listEngine.getTag(), this.selectedCount));
	}

	/**
	 * Shows the progress indicator before starting the asynchronous load.
	 */
	void reloadData() {
		this.loadData(true);
	}

	/**
	 * The load-more and empty holders are checked first because their positions carry no section
	 * data.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof EmptyViewHolder) {
			return;
		}

		if (holder instanceof LoadMoreViewHolder) {
			LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
			if (listEngine.loadState == RecyclerListFragment.LoadState2.ERROR) {
				loadMoreHolder.progressBar.setVisibility(View.GONE);
				loadMoreHolder.retryButton.setVisibility(View.VISIBLE);
			} else {
				loadMoreHolder.progressBar.setVisibility(View.VISIBLE);
				loadMoreHolder.retryButton.setVisibility(View.GONE);
			}
			return;
		}
		Integer dataPos = toDataIndex(position);
		if (dataPos == null) {
			int section = sectionAt(position);
			// sectionAt uses the same header-plus-quantity layout as toDataIndex, so a header
			// position always resolves to a valid section.
			String text = this.sectionInfo.items.get(section).label;
			TextViewHolder textHolder = (TextViewHolder) holder;
			textHolder.bindText(text, section);
			return;
		}
		// AD-Anzeige
		if (this.isAdPosition(position)) {
			((AdViewHolder) holder).bindAd(position);
			return;
		}
		// DataHauptanzeige
		bindOptions(holder);
		((ItemViewHolder) holder).bindItem(items.get(dataPos));
	}

	/**
	 * The header uses the ListSource default layout when one is given, and the shared section
	 * header otherwise.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		LayoutInflater inflater;
		View v;
		int resId;

		inflater = LayoutInflater.from(this.listEngine.getActivity());
		if (type == -1) {
			resId = this.listEngine.getDataManager().getDefaultLayoutRes();
			if (resId == 0) {
				v = inflater.inflate(MainResourceIds.sectionHeader, parent, false);
			} else {
				v = inflater.inflate(resId, parent, false);
			}
			return new TextViewHolder(v);
		}
		if (type == -2) {
			v = inflater.inflate(MainResourceIds.adItem, parent, false);
			return new AdViewHolder(v);
		}
		if (type == -4) {
			v = inflater.inflate(MainResourceIds.loadMoreItem, parent, false);
			LoadMoreViewHolder loadMoreViewHolder = new LoadMoreViewHolder(v);

			// Retry loads the next page, switches to LOADING and rebinds the last row so it shows
			// the progress bar again.
			loadMoreViewHolder.retryButton.setOnClickListener((ActionPerformedView -> {
				listEngine.getDataManager().load(this, listId);
				listEngine.loadState = RecyclerListFragment.LoadState2.LOADING;
				notifyItemChanged(itemCount - 1);
			}));

			return loadMoreViewHolder;
		}
		if (type == -3) {
			// The dummy row reuses the ad layout and is never bound.
			v = inflater.inflate(MainResourceIds.adItem, parent, false);
			return new EmptyViewHolder(v);
		}

		// Types from 0 up index the classes that getItemViewType registered.
		resId = this.listEngine.getDataManager().getLayoutRes(viewClasses.get(type));
		v = inflater.inflate(resId, parent, false);
		if(this.itemClickListener != null) {
			applyItemBackground(v, type);
		}
		return new ItemViewHolder(v);
	}

	/**
	 * Results return through setItems.
	 */
	void loadData(boolean forcePrimary) {
		if (forcePrimary) {
			listEngine.showProgress(View.VISIBLE);
		}
		listEngine.getDataManager().loadAsync(this, this.listId);
	}


	/**
	 * Uses load rather than loadAsync and shows no progress indicator.
	 */
	void loadMore() {
		listEngine.getDataManager().load(this, this.listId);
	}

	/**
	 * setRefresher ignores null, so passing null keeps the previous refresher.
	 */
	void reloadWith(String listId, RefreshListener refresher) {
		this.listId = listId;
		this.setRefresher(refresher);
		reloadData();
	}

	public String getListId() {
		return listId;
	}

	/**
	 * Returns null for the special negative types and for unknown indices.
	 */
	public Class<T> getItemClass(int viewType) {
		if (viewType >= 0 && viewType < viewClasses.size())
			return (Class<T>) viewClasses.get(viewType);
		return null;
	}

	/**
	 * Header positions return null; any other position has the headers before it removed, then the
	 * ads. With quantities [3,2], positions 0 and 4 are headers, 2 maps to 1 and 5 maps to 3. Past
	 * the end it returns -1.
	 */
	Integer toDataIndex(int position) {
		if (!this.hasSections()) {
			return toDataPosition(position);
		}

		final Integer retValue;
		int index;
		int sumIndex;

		sumIndex = 0;
		for (index = 0; index < sectionInfo.items.size(); index++) {
			if (sumIndex == position) {
				return null;
			}
			sumIndex += sectionInfo.items.get(index).quantity + 1;
			if (sumIndex > position) {
				return toDataPosition(position - index - 1);
			}
		}

		retValue = -1;
		return retValue;
	}

	ListSource<T> getListAdapter() {
		return this.listEngine.getDataManager();
	}

	/**
	 * Fills the standard title view, hiding it for a null label, unless ListSource supplies its
	 * own layout and binding.
	 */
	private class TextViewHolder extends RecyclerView.ViewHolder {
		TextViewHolder(View view) {
			super(view);
		}

		void bindText(String text, int section) {
			TextView textView;

			if (listEngine.getDataManager().getDefaultLayoutRes() == 0) {
				textView = (TextView) itemView.findViewById(ResourceIdsPrimary.sectionTitle);
				if (text == null) {
					textView.setVisibility(View.GONE);
				} else {
					textView.setVisibility(View.VISIBLE);
				}
				textView.setText(text);
			} else {
				SectionedListAdapter.this.listEngine.getDataManager().bindText(itemView, text, section);
			}
		}

	}

	/**
	 * Listeners are attached once per holder and resolve the item at click time from
	 * getAdapterPosition, so recycled holders hit the right item. Child views listed by
	 * getSelectedIds also rebind the row after the click.
	 */
	private class ItemViewHolder extends RecyclerView.ViewHolder {

		ItemViewHolder(View view) {
			super(view);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isSelecting())
						return;

					try {
						itemClickListener.onItemClick(v, getOuter().items.get(getOuter().toDataIndex(getAdapterPosition())));
					} catch (Exception e) {
						Log.e("RecyclerView", "could not handle click", e);
					}
				}
			});

			for (int id : listEngine.getDataManager().getSelectedIds()) {
				View child = view.findViewById(id);
				if (child != null) {
					child.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(isSelecting())
								return;

							Integer pos = getOuter().toDataIndex(getAdapterPosition());
									try {
										itemClickListener.onItemClick(v, items.get(pos));
										getOuter().notifyItemChanged(getLayoutPosition());
									} catch (Exception e) {
										Log.e("RecyclerView", "could not handle click", e);
									}
						}
					});
				}
			}
		}

		/**
		 * Selected is id membership XOR inverted, so an id in the set of an inverted selection
		 * shows as not selected. The null load-more placeholder is skipped.
		 */
		void bindItem(T item) {
			if (item == null) {
				return;
			}

			boolean isSelected;

			if (item instanceof Tagged) {
				isSelected = selectedIds.contains(((Tagged) item).getId()) ^ inverted;
				if (isSelected) {
					itemView.setSelected(true);
				} else {
					itemView.setSelected(false);
				}
			}
			listEngine.getDataManager().bindView(itemView, item);
		}

		final SectionedListAdapter<T> getOuter() {
			return SectionedListAdapter.this;
		}
	}

	/**
	 * Takes its padding from the Bounds returned by ListSource.getEmptyState, when that is
	 * non-null.
	 */
	private class AdViewHolder extends RecyclerView.ViewHolder {

		AdViewHolder(View view) {
			super(view);

			Bounds padds = listEngine.getDataManager().getEmptyState();
			if (padds != null) {
				view.setPadding(padds.left, padds.top, padds.right, padds.bottom);
			}
		}

		/**
		 * The banner's ordinal is its index in the sorted ad position list.
		 */
		void bindAd(int pos) {
			BannerHelper helper = listEngine.getActionHelper();

			helper.attach(itemView, adConfig);
			helper.bindPosition(itemView, adPositions.indexOf(pos));
		}
	}

	/**
	 * The progress bar and retry button are looked up once; onBindViewHolder switches which one is
	 * visible.
	 */
	private static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
		ProgressBar progressBar;
		Button retryButton;
		LoadMoreViewHolder(View view) {
			super(view);
			progressBar = (ProgressBar) view.findViewById(ResourceIdsPrimary.progressBar);
			retryButton = (Button) view.findViewById(ResourceIdsPrimary.retryButton);
		}
	}

	private static class EmptyViewHolder extends RecyclerView.ViewHolder {

		EmptyViewHolder(View view) {
			super(view);
		}
	}

	/**
	 * Passed to ListSource.handleAction so the affected row can be rebound.
	 */
	public interface ReloadCallback {
		void onChanged();
	}

	/**
	 * Returns the field itself, so callers see later changes; what it means depends on isInverted.
	 */
	public Set<String> getSelectedIds() {
		return selectedIds;
	}

	public int getSelectedCount() {
		return selectedCount;
	}
}
