/*
 * Shows magazine editions. The edition with the highest orderKey sits in a separate header layout
 * and the rest fill a RecyclerView grid. Both come from the host activity's Realm through
 * EditionsAdapter, and EditionItemBinder binds and handles clicks for header and grid items alike.
 * onResume refreshes through MagazineDownloader when the refresh stamp in preferences is older
 * than two hours, and the result arrives in onComplete or onError; otherwise it only rebinds what
 * Realm already holds. setupGrid builds the adapter, observer and repository whenever views are
 * bound, and onDestroyView releases the observer and repository.
 */
package app.editions;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.article.ArticleEdition;
import app.article.EditionRepository;
import app.editions2.EditionItemBinder;
import app.editions2.EditionTouchListener;
import app.magazine.download.MagazineDownloader;
import app.pages.PageManager2;
import app.res.ColorValueIds;
import app.res.MainResourceIds;

import de.elmenex.messeapp.core.legacy.magazine.list.edition.EditionsGridView;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment (resName = "fragment_editions_grid")
public class EditionsGridFragment extends HiltEditionsFragmentBase implements MagazineDownloader.EditionsCallback {

	private static final String TAG = "h";
	@Inject
	public PageManager2 presenter;
	@Inject
	public MagazineDownloader editionsProvider;
	@ViewById(resName = "editionsGridView")
	EditionsGridView editionsGridView;
	@ViewById(resName = "most_recent_edition")
	RelativeLayout mostRecentEditionLayout;
	@ViewById(resName = "subtitle")
	TextView subtitleView;
	@ViewById(resName = "maintopic")
	TextView mainTopicView;
	@ViewById(resName = "downloadSize")
	TextView downloadSizeView;
	@ViewById(resName = "preview_icon")
	ImageView previewIconView;
	@ViewById(resName = "progress_bar_layout")
	RelativeLayout progressBarLayout;
	@Inject
	public String baseUrl;
	private EditionsAdapter adapter;
	private EditionsDataObserver dataObserver;
	private EditionItemBinder selectionHandler;
	private EditionRepository component;

	/**
	 * 가장 최근 edition 정보를 표시합니다.
	 */
	private void updateEditionInfo() {
		// getCurrentEdition may take a new header edition from the list if none is held. With no
		// editions the method returns early and the header keeps whatever it showed last.
		ArticleEdition edition = adapter.getCurrentEdition();
		if (edition == null) {
			return;
		}
		selectionHandler.bindView(mostRecentEditionLayout, edition);
		mainTopicView.setText(edition.getMainTopic());
		subtitleView.setTextColor(getResources().getColor(ColorValueIds.subtitle_text));
		String s = AppUtils.formatFileSize(edition.getDownloadSize());
		downloadSizeView.setText(s);
	}

	/**
	 * grid view를 설정합니다.
	 */
	@AfterViews
	void setupGrid() {
		adapter = new EditionsAdapter();
		dataObserver = new EditionsDataObserver();
		component = EditionRepository.builder()
			.withRealm(hostActivity.getRealm())
			.withRealmDefault(hostActivity.getSecondaryRealm())
			.build();
		selectionHandler = new EditionItemBinder(presenter, component, baseUrl);
		// Because this observer is registered, every notifyDataSetChanged also reruns
		// updateEditionInfo through EditionsDataObserver.
		adapter.registerAdapterDataObserver(dataObserver);
		editionsGridView.setAdapter(adapter);
		editionsGridView.addOnItemTouchListener(new EditionTouchListener(hostActivity, selectionHandler, adapter));
	}

	@Click(resName = "most_recent_edition")
	void onMostRecentClicked(View view) {
		selectionHandler.onItemClicked(view, adapter.getCurrentEdition());
	}

	@Override
	public void onError(Throwable e) {
		Log.e(TAG, "failed loading edition list", e);
		// Resetting the stamp to 0 makes the next onResume compute an interval equal to the
		// current epoch time, far over two hours, so loading is retried. The stamp is reset even
		// when the view is already gone.
		AppUtils.getPreferences().edit().putLong("magazine_lastEditionsDescriptionsUpdate", 0L).apply();
		if (getView() == null) {
			return;
		}
		handleLoadError();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		adapter.unregisterAdapterDataObserver(dataObserver);
		component.close();
	}

	@Override
	public void onResume() {
		super.onResume();

		long lastUpdate = AppUtils.getPreferences().getLong("magazine_lastEditionsDescriptionsUpdate", 0L);
		// Example: a stamp from three hours ago gives 10,800,000 ms, which is over 7,200,000, so a
		// load starts. A stamp from one hour ago gives 3,600,000, so the fragment only rebinds.
		// The stamp is written when a load starts, not when it succeeds.
		long interval = System.currentTimeMillis() - lastUpdate;
		// Beschreibungen höchstens alle zwei Stunden neu laden
		if (7200000L < interval) {
			progressBarLayout.setVisibility(View.VISIBLE);
			editionsProvider.loadEditions(this);

			AppUtils.getPreferences().edit()
				.putLong("magazine_lastEditionsDescriptionsUpdate", System.currentTimeMillis())
				.apply();
		} else {
			updateEditionInfo();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The editions held so far stay shown; only the progress overlay goes.
	 */
	private void handleLoadError() {
		progressBarLayout.setVisibility(View.GONE);
		updateEditionInfo();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onComplete() {
		// The callback can arrive after onDestroyView, and the view updates below need a live
		// view. When the view exists, adapter.loadEditions re-queries Realm and picks a fresh
		// header edition before the views are updated.
		if (getView() == null) {
			return;
		}
		adapter.loadEditions();
		progressBarLayout.setVisibility(View.GONE);
		updateEditionInfo();
		adapter.notifyDataSetChanged();
	}

	private class EditionViewHolder extends RecyclerView.ViewHolder {
		public EditionViewHolder(View itemView) {
			super(itemView);
		}

		public void bind(ArticleEdition edition) {
			selectionHandler.bindView(itemView, edition);
		}
	}

	// Holds the Realm results as a list without the first element, which becomes currentEdition.
	// Grid position p is therefore index p of the remaining list. Example: orderKeys 5, 4, 3 give
	// header 5 and grid items 4 and 3.
	public class EditionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private List<ArticleEdition> editions;
		private ArticleEdition currentEdition;

		public EditionsAdapter() {
			// A failing query is logged and leaves an empty list with no current edition, so the
			// grid shows nothing and the exception does not propagate.
			try {
				loadEditions();// Realm 쿼리 실행
			} catch (Exception e) {
				Log.e(TAG, "failed to get editions", e);
				editions = new ArrayList<>();
			}
		}

		private void loadEditions() {
			Realm realm = hostActivity.getRealm();
			// Copying into an ArrayList gives a modifiable list, so pickCurrentEdition can remove
			// its first element.
			editions = new ArrayList<>(
				realm.where(ArticleEdition.class)
					.sort("orderKey", Sort.DESCENDING)
					.findAll()
			);
			pickCurrentEdition();
		}

		private void pickCurrentEdition() {
			// Takes the head of the list out so it appears only in the header and not also in the
			// grid. An empty list yields null.
			currentEdition = editions.size() > 0 ? editions.remove(0) : null;
		}

		public ArticleEdition getEdition(int p) {
			return editions.get(p);
		}

		ArticleEdition getCurrentEdition() {
			if (currentEdition == null) {
				pickCurrentEdition();
			}
			return currentEdition;
		}

		@Override
		public int getItemCount() {
			return editions.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// This cast holds because onCreateViewHolder creates only EditionViewHolder instances.
			EditionViewHolder editionHolder = (EditionViewHolder) holder;
			editionHolder.bind(editions.get(position));
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(hostActivity);
			View itemView = inflater.inflate(MainResourceIds.item_edition, parent, false);
			return new EditionViewHolder(itemView);
		}
	}

	/**
	 * 어댑터 데이터가 바뀌면 최근 edition 정보를 갱신합니다.
	 */
	private class EditionsDataObserver extends RecyclerView.AdapterDataObserver {
		@Override
		public void onChanged() {
			updateEditionInfo();
		}
	}
}
