/*
 * Posts a reminder notification for one subevent when the service is started with an intent
 * carrying a "subeventId" extra. onCreate takes the text provider from the app holder, so it is
 * set before any start command uses it. onStartCommand hands the id to a worker thread. That
 * thread looks the subevent up through a repository and, when one comes back, builds and posts a
 * notification whose six text fields all come from the provider. Tapping the notification opens
 * the configured settings activity with the subevent's primary key.
 */
package de.elmenex.messeapp.core.legacy.favorites;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import app.event4.CachedAccount;
import app.event4.EventDateRepository;

import app.res.AppHolder;
import app.res.ColorValueIds;
import app.res.ResourceIds;

public class SubeventReminderService extends Service {
	private static final String TAG = SubeventReminderService.class.getSimpleName();

	/**
	 * Supplies every visible string of the reminder: the first three feed the collapsed
	 * notification, the last three feed the expanded big-text style.
	 */
	public interface NotificationTextProvider {
		String getContentTitle(CachedAccount subevent);
		String getContentText(CachedAccount subevent);
		String getSubText(CachedAccount subevent);
		String getBigContentTitle(CachedAccount subevent);
		String getBigText(CachedAccount subevent);
		String getSummaryText(CachedAccount subevent);
	}

	/**
	 * Set once in onCreate and only read afterwards, including from the worker thread started for
	 * each command.
	 */
	private NotificationTextProvider textProvider;

	@Override
	public void onCreate() {
		Log.i(TAG, "service created");
		textProvider = AppHolder.getService().getNotificationTextProvider();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		final String subeventId = intent.getStringExtra("subeventId");

		// onStartCommand runs on the main thread, so the repository lookup and the notification
		// build move to a new thread; the method returns at once without waiting for it.
		new Thread(() -> {
			final CachedAccount subevent = findSubevent(subeventId);

			if (subevent != null) {
				showNotification(subevent);
			}
		}).start();

		// With START_NOT_STICKY, a killed process is not recreated just to run this command again,
		// so a reminder lost that way is not retried.
		return START_NOT_STICKY;
	}

	// returns the subevent only if its reminder is still active
	private CachedAccount findSubevent(String subeventId) {
		CachedAccount subevent = null;
		// The repository is opened for this one lookup and closed by try-with-resources on both
		// return paths.
		try (EventDateRepository repository = EventDateRepository.builder().build()) {
			subevent = repository.confirmByRealmId(subeventId);

			// A null lookup result short-circuits before insert is called; otherwise the isActive
			// result of insert decides whether the subevent is returned.
			if (subevent != null && repository.insert(subevent).isActive()) {
				return subevent;
			} else {
				return null;
			}
		}
	}

	private void showNotification(CachedAccount subevent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(SubeventReminderService.this);

		builder.setSmallIcon(ResourceIds.NOTIFICATION_ICON);
		builder.setContentTitle(textProvider.getContentTitle(subevent));
		builder.setContentText(textProvider.getContentText(subevent));
		builder.setSubText(textProvider.getSubText(subevent));

		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.setBigContentTitle(textProvider.getBigContentTitle(subevent));
		style.bigText(textProvider.getBigText(subevent));
		style.setSummaryText(textProvider.getSummaryText(subevent));
		builder.setStyle(style);

		builder.setColor(AppUtils.resColor(ColorValueIds.ACCENT));

		Intent detailsIntent = new Intent(this, AppHolder.getService().getConfigStore().getSettingsActivityClass());
		detailsIntent.putExtra("subeventId", subevent.getPrimaryKey());
		// NEW_TASK is required because the activity is started from a service context rather than
		// from an activity.
		detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The request code is the clock cast to int, which keeps only the low 32 bits and can be
		// negative. Differing codes stop a later reminder from matching an earlier PendingIntent
		// that carries another subeventId. FLAG_IMMUTABLE keeps the intent from being altered by
		// whoever fires it.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), detailsIntent, PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(pendingIntent);

		// use system time for unique notification id
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = builder.build();
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The clock is read again here, so this id can differ from the request code above.
		notificationManager.notify((int) System.currentTimeMillis(), notification);
	}
}
