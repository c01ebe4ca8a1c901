/*
 * Lists the link items attached to one stored record, choosing the repository to read from by the
 * entity type. loadItems picks a loader in its switch, opens that repository in
 * try-with-resources, looks the record up by entityId, keeps its link list in items and hands it
 * to the callback. applyCounts reads items, so it needs loadItems to have run first. init must run
 * before bindView, onItemClick or getLayoutRes, because all three use the cell manager it creates.
 * Tracking page and content names are derived from the entity type.
 */
package app.injection;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.Repository;
import app.data.RepositoryBuilder;
import app.event4.EventDateRepository;
import app.event4.EventRepository;
import app.exhibitor2.ExhibitorRepository;
import app.joboffer.JobOfferStore;
import app.list3.ItemCounter;
import app.news.NewsItemRepository;
import app.pages.PageManager2;
import app.product.data.ProductRepository;
import app.realm.list.RealmListBase;
import app.sponsor2.SponsorBannerProvider;
import trademark.TrademarkStore;

import de.elmenex.messeapp.core.legacy.list.cellmanager.ExternalLinkCellManager;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import links.JobOfferLink;

/**
 * Shows the items linked to one entity, selected by entityId and entityType. Both are set by
 * EntityListBuilder.build before the fragment is returned.
 */
public class EntityListFragment extends BaseItemList<JobOfferLink> {

	/**
	 * PROMOTION has no case in loadItems, so that type always yields an empty list.
	 */
	public enum EntityType {
		EXHIBITOR, EVENT, EVENT_DATE, PRODUCT, TRADEMARK, NEWS_ITEM, PROMOTION, JOBOFFER
	}

	/**
	 * Created in init and null until then; binding, clicks and layout lookup all go through it.
	 */
	private ExternalLinkCellManager cellManager;
	private String entityId;
	private EntityType entityType;
	/**
	 * Null until loadItems first runs, then holds the last loaded list.
	 */
	private List<JobOfferLink> items;

	@Inject
	EntityListFragment(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
		super(pageManager, sponsorBannerProvider);
	}

	/**
	 * Each loader closes its repository through try-with-resources as soon as the link list has
	 * been read from the record found by entityId.
	 */
	private List<JobOfferLink> loadEventDates() {
		try (EventDateRepository repo = EventDateRepository.builder().build()) {
			return repo.confirmByRealmId(entityId).getLinks();
		}
	}

	private List<JobOfferLink> loadEvents() {
		try (EventRepository repo = EventRepository.builder().build()) {
			return repo.confirmByRealmId(entityId).getLinks();
		}
	}

	private List<JobOfferLink> loadExhibitors() {
		try (ExhibitorRepository repo = ExhibitorRepository.builder().build()) {
			return repo.findByIdAndConfirm(entityId).C();
		}
	}

	private List<JobOfferLink> loadJobOffers() {
		try (JobOfferStore repo = JobOfferStore.builder().build()) {
			return repo.confirmByRealmId(entityId).getLinks();
		}
	}

	private List<JobOfferLink> loadNewsItems() {
		try (NewsItemRepository repo = NewsItemRepository.builder().build()) {
			return repo.findItemById(entityId).getLinks();
		}
	}

	private List<JobOfferLink> loadProducts() {
		try (ProductRepository repo = ProductRepository.builder().build()) {
			return repo.findById2(entityId).getExtras();
		}
	}

	private List<JobOfferLink> loadTrademarks() {
		try (TrademarkStore repo = TrademarkStore.builder().build()) {
			return repo.findByRealmId(entityId).getAddresses();
		}
	}

	/**
	 * Lowercases the enum name (EVENT_DATE gives event_date), passes it to AppUtils.capitalize and
	 * appends the text of ContentType.LINK.
	 */
	private String getTrackingLink() {
		return AppUtils.capitalize(entityType.toString().toLowerCase()) + AnalyticsTracker.ContentType.LINK
				.toString();
	}

	/**
	 * Same derivation as getTrackingLink, but with PageKind.LINK_LIST as the suffix.
	 */
	private String getTrackingLinkList() {
		return AppUtils.capitalize(entityType.toString().toLowerCase()) + AnalyticsTracker.PageKind.LINK_LIST
				.toString();
	}

	private String getTrackingList() {
		return AnalyticsTracker.ScreenType.LIST.toString();
	}

	@Override
	protected RealmListBase<? extends RealmObject, ? extends Repository, ? extends RepositoryBuilder<?, ?, Realm>>
	getRealmList() {
		// No realm-backed list is supplied; the items come from loadItems instead.
		return null;
	}

	@Override
	public void bindView(View view, JobOfferLink object) {
		cellManager.bind(view, object);
	}

	@Override
	@NonNull
	public TrackingParams getTracking() {
		// Passes the link-list page name, the list screen type, the link content name and
		// entityId; the two remaining slots are null.
		return new TrackingParams(getTrackingLinkList(), getTrackingList(), getTrackingLink(), null, entityId, null);
	}

	public void onItemClick(View view, JobOfferLink object) {
		cellManager.onItemClick(view, object);
	}

	@Override
	public void close() {

	}

	/**
	 * Called by EntityListBuilder.build right after the fragment is created.
	 */
	void setEntityId(String id) {
		entityId = id;
	}

	void setEntityType(EntityType entityType) {
		this.entityType = entityType;
	}

	@Override
	public boolean isLoading() {
		// Items are loaded synchronously inside loadItems, so the fragment never reports a loading
		// state.
		return false;
	}

	@Override
	public void init() {
		cellManager = new ExternalLinkCellManager();
	}

	@Override
	public int getLayoutRes(Class<? extends JobOfferLink> clazz) {
		return cellManager.getLayoutId();
	}

	@Override
	public void applyCounts(ItemCounter counter) {
		// Requires loadItems to have run, since items is null before that.
		counter.baseCount = items.size();
	}

	@Override
	public void loadItems(DataCallback<JobOfferLink> callback, @Nullable String search) {
		// Reset first so that a type with no case, such as PROMOTION, ends with an empty list
		// rather than the previous result.
		items = Collections.emptyList();
		// entityType must be set; switching on a null enum throws NullPointerException.
		switch (entityType) {
			case EXHIBITOR:
				items = loadExhibitors();
				break;
			case EVENT:
				items = loadEvents();
				break;
			case EVENT_DATE:
				items = loadEventDates();
				break;
			case PRODUCT:
				items = loadProducts();
				break;
			case TRADEMARK:
				items = loadTrademarks();
				break;
			case NEWS_ITEM:
				items = loadNewsItems();
				break;
			case JOBOFFER:
				items = loadJobOffers();
				break;
		}
		// The search text is ignored; with a null callback the items are still loaded and stored
		// for applyCounts.
		if (null != callback) {
			callback.onDataLoaded(items);
		}
	}
}
