package app.category;

import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;

import app.backend.UserProfileRepository;
import app.catalog.Category;
import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;
import de.elmenex.messeapp.core.legacy.match.data.UserProfile;

/**
 * The match-interest categories as a selectable list. A tap toggles the category in
 * selectedCategoryIds and marks the row as activated; with SELECTION_PERSIST_IMMEDIATELY each
 * change is also written to the stored user profile's interests. (Java, like its base, which
 * overrides PageItem's title getter: a Kotlin subclass would inherit both.)
 */
public class InterestSelectionList extends CategoryListFragment {

	private final UserProfileRepository userProfileRepository;

	private CategorySelectionMode selectionMode = CategorySelectionMode.DEFAULT;

	private final Set<String> selectedCategoryIds = new LinkedHashSet<>();

	@Inject
	public InterestSelectionList(PageManager2 pageManager2, SponsorBannerProvider sponsorBannerProvider,
			UserProfileRepository userProfileRepository) {
		super(pageManager2, sponsorBannerProvider);
		this.userProfileRepository = userProfileRepository;
	}

	public CategorySelectionMode getSelectionMode() {
		return selectionMode;
	}

	public void setSelectionMode(CategorySelectionMode selectionMode) {
		this.selectionMode = selectionMode;
	}

	public Set<String> getSelectedCategoryIds() {
		return selectedCategoryIds;
	}

	/**
	 * Null preselects the interests of the stored profile.
	 */
	public void preselect(Set<String> categoryIds) {
		selectedCategoryIds.clear();
		if (categoryIds != null) {
			selectedCategoryIds.addAll(categoryIds);
		} else {
			UserProfile profile = userProfileRepository.getProfile();
			if (profile != null) {
				selectedCategoryIds.addAll(profile.getInterests());
			}
		}
	}

	@Override
	public void bindView(View view, Category category) {
		super.bindView(view, category);
		view.setActivated(selectedCategoryIds.contains(category.getId()));
	}

	@Override
	public void onItemClick(View view, Category category) {
		String id = category.getId();
		if (id == null) {
			return;
		}
		if (!selectedCategoryIds.remove(id)) {
			selectedCategoryIds.add(id);
		}
		view.setActivated(selectedCategoryIds.contains(id));
		if (selectionMode == CategorySelectionMode.SELECTION_PERSIST_IMMEDIATELY) {
			InterestSelectionListBuilderKt.saveInterests(userProfileRepository, selectedCategoryIds);
		}
	}
}
