/*
 * Runs an update in the background and can then post a notification about news that appeared
 * during it. Each start command stores three boolean extras in fields and queues a message for a
 * background looper. That looper takes a snapshot of the current news IDs if a notification is
 * wanted, then asks the update controller for a news update or a full update. The end of the
 * update arrives on the main thread as an EventBus SyncStateHolder event. That handler compares
 * the news against the snapshot, posts the notification and stops the service.
 */
package de.elmenex.messeapp.core.legacy.update;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import app.content.UserContentType;

import app.news.NewsItem;

import app.res.AppHolder;
import app.res.StringIds;

import app.sync2.SyncStateHolder;

import app.sync3.ScheduleEntry;

import app.update.UpdateController;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import app.rx.RxStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataUpdateService extends InjectableService {

	private static final String TAG = "DataUpdateService";

	@Inject public UpdateController updateManager;

	@Inject public Realm realm;
	@Inject public Realm secondaryRealm;

	/**
	 * IDs of the news items that existed before the update started. It stays null until
	 * loadKnownIds runs, and null blocks the notification.
	 */
	private Set<String> knownIds;

	private boolean showNotification;
	private boolean newsUpdate;
	private boolean silentMode;

	private UpdateHandler handler;

	private class UpdateHandler extends Handler {

		private UpdateHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The snapshot must be taken before the update starts, so that items added by the
			// update are the ones missing from it.
			if (showNotification) {
				loadKnownIds();
			}

			if (newsUpdate) {
				// If the controller reports false, the service stops now instead of waiting for
				// the finish event.
				if (!updateManager.startNewsUpdate(silentMode)) {
					stopSelf();
				}
			} else {
				Log.i(TAG, "update all");
				if (!updateManager.startFullUpdateAfterReset(silentMode)) {
					stopSelf();
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.i(TAG, "service created");

		// A separate background thread keeps the Realm query and the update start off the main
		// thread.
		final HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		handler = new UpdateHandler(thread.getLooper());

		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.i(TAG, "service destroyed");

		EventBus.getDefault().unregister(this);

		// Quitting the looper ends the HandlerThread created in onCreate.
		handler.getLooper().quit();

		realm.close();
		secondaryRealm.close();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Each start overwrites these fields, so a queued message reads whichever values were
		// stored last.
		showNotification = intent.getBooleanExtra("showNotification", false);
		newsUpdate = intent.getBooleanExtra("newsUpdate", false);
		silentMode = intent.getBooleanExtra("silentMode", false);

		final Message msg = handler.obtainMessage();
		msg.arg1 = startId;

		handler.sendMessage(msg);

		// With START_NOT_STICKY, Android does not recreate the service after killing it unless new
		// start intents are pending.
		return START_NOT_STICKY;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateFinishedEvent(SyncStateHolder state) {

		// The null check covers starts that never took a snapshot.
		if (state.getState().isSuccess() && showNotification && knownIds != null) {
			notifyUnviewedNews();
		}

		// Stops the service whether the update succeeded or failed.
		stopSelf();
	}

	private void loadKnownIds() {
		// Realm instances are bound to the thread that opened them, so the handler thread opens
		// its own and try-with-resources closes it.
		try (final Realm realm = AppHolder.getInstance().openRealm()) {
			final RealmResults<NewsItem> news = realm.where(NewsItem.class).findAll();
			knownIds = new HashSet<>(RxStream.fromIterable(news).map(NewsItem::getId).toList().blockingGet());
		}
	}

	/**
	 * Only called when showNotification is true and knownIds has already been filled. The schedule
	 * entries' title texts serve as the realmId list for the news query.
	 */
	private void notifyUnviewedNews() {
		final List<String> entries = RxStream.fromIterable(secondaryRealm.where(ScheduleEntry.class)
				.equalTo("viewed", true)
				.equalTo("typeString", UserContentType.NEWS_ITEM.name())
				.findAll()
			).map(ScheduleEntry::getTitleText).toList().blockingGet();

		final String[] ids = entries.toArray(new String[0]);

		// Keeps news whose realmId is not among the viewed entries and whose id is not in
		// knownIds. Example: knownIds {a}, news a, b, c, with c viewed, leaves only b.
		final List<NewsItem> news = RxStream.fromIterable(realm.where(NewsItem.class)
			.not().in("realmId", ids).findAll())
			.filter(item -> !knownIds.contains(item.getId())).toList().blockingGet();

		if (!news.isEmpty()) {
			postNotification(news);
		}
	}

	private void postNotification(Collection<NewsItem> newsItems) {

		final String text;
		final String title = AppUtils.resString2(StringIds.newsNotificationTitle);
		// The notification is aimed at the ID of the current topic.
		final String target = AppHolder.getInstance().getTopicManager().getCurrentTopic().getId();

		// With one item the notification shows its headline. Otherwise the count is formatted into
		// the text resource, so three items give a text containing 3.
		if (newsItems.size() == 1) {
			final NewsItem item = newsItems.iterator().next();
			text = item.headline;
		} else {
			text = String.format(AppUtils.resString2(StringIds.newsNotificationText), newsItems.size());
		}

		AppHolder.getInstance().getLifecycleObserver().sendNotificationParts(title, text, target, null, null, false, "DefaultAppNotificationChannel", null);
	}
}
