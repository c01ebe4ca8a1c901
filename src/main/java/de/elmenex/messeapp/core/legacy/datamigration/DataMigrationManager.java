/*
 * Coordinates one-off data migration tasks. scheduleTasks reads class names line by line from a
 * raw resource, builds each task by reflection, and files those whose target version is above the
 * current appcore version into sets keyed by migration mode. runTasks starts the tasks of a mode
 * on the AsyncTask thread pool, and each task reports back through markTaskFinished, which saves
 * its class name to preferences so later launches skip it. When no scheduled task remains, the app
 * status is marked migration-finished. getInstance returns null until init has run.
 */
package de.elmenex.messeapp.core.legacy.datamigration;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import app.res.AppHolder;
import app.res.StringResourceIds;

import app.state.MutableAppStatus;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class DataMigrationManager {

	private static DataMigrationManager instance;

	private Application application;
	private MutableAppStatus appStatus;
	private Map<DataMigrationTask.MigrationMode, Set<DataMigrationTask>> tasksByMode;
	private Set<String> finishedTasks;

	/**
	 * Only the first call creates the instance; later calls return it and ignore their arguments.
	 */
	public static DataMigrationManager init(Application application, MutableAppStatus appStatus) {
		if(instance == null) {
			instance = new DataMigrationManager(application, appStatus);
		}
		return instance;
	}

	public static DataMigrationManager getInstance() {
		return instance;
	}

	private DataMigrationManager(Application application, MutableAppStatus appStatus) {
		this.application = application;
		this.appStatus = appStatus;
		tasksByMode = new HashMap<>();
		// Finished task names are copied from preferences into a synchronized set, which
		// markTaskFinished adds to and writes back.
		finishedTasks = Collections.synchronizedSet(new HashSet<>(AppUtils.getPreferences().getStringSet("finishedMigrationTasks", new HashSet<>())));
	}

	public void scheduleTasks() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(application.getResources().openRawResource(StringResourceIds.data_migration_tasks)))) {

			String task = reader.readLine();
			while(task != null) {
				Log.i("DataMigrationManager", "data migration task found " + task);

				// A name already finished is skipped without loading its class.
				if(finishedTasks.contains(task)) {
					Log.i("DataMigrationManager", "data migration task " + task + " already finished");
					task = reader.readLine();
					continue;
				}

				DataMigrationTask dataMigrationTask = (DataMigrationTask) Class.forName(task).getConstructor(Application.class).newInstance(application);
				// A task is scheduled only if its target version, turned into a version code, is
				// strictly above the stored appcore version; an equal version is skipped.
				if(AppHolder.getService().getVersionParser().toVersionCode(dataMigrationTask.getTargetAppcoreVersion()) > appStatus.getAppcoreVersion()) {

					if(!tasksByMode.containsKey(dataMigrationTask.getDataMigrationMode())) {
						tasksByMode.put(dataMigrationTask.getDataMigrationMode(), new HashSet<DataMigrationTask>());
					}
					tasksByMode.get(dataMigrationTask.getDataMigrationMode()).add(dataMigrationTask);
					Log.i("DataMigrationManager", "data migration task " + task + " scheduled, target version: " + dataMigrationTask.getTargetAppcoreVersion() + ", current version: " + appStatus.getAppcoreVersion());
				} else {
					Log.i("DataMigrationManager", "skip data migration task " + task + ", target version: " + dataMigrationTask.getTargetAppcoreVersion() + ", current version: " + appStatus.getAppcoreVersion());
				}

				task = reader.readLine();
			}

			// With nothing scheduled, migration is marked finished at once. An exception anywhere
			// above skips this step, so the flag stays unset.
			if (tasksByMode.isEmpty()) {
				Log.i("DataMigrationManager", "no data migration tasks to schedule");
				appStatus.setDataMigrationFinished();
			}
		} catch(Exception e) {
			Log.e("DataMigrationManager", "initialization of data migration tasks failed!", e);
		}
	}

	/**
	 * Reached from DataMigrationTask.onPostExecute. The task leaves its mode set, and then empty
	 * modes are pruned, which may complete the migration.
	 */
	void markTaskFinished(DataMigrationTask task) {
		String taskName = task.getClass().getName();
		finishedTasks.add(taskName);
		AppUtils.getPreferences().edit().putStringSet("finishedMigrationTasks", finishedTasks).apply();
		Log.i("DataMigrationManager", "data migration task " + taskName + " finished");
		tasksByMode.get(task.getDataMigrationMode()).remove(task);
		removeEmptyModes();
	}

	/**
	 * Removing through the iterator lets entries be dropped while the entry set is being walked,
	 * with no ConcurrentModificationException.
	 */
	private void removeEmptyModes() {
		for(Iterator<Map.Entry<DataMigrationTask.MigrationMode, Set<DataMigrationTask>>> modeToTasksIterator = tasksByMode.entrySet().iterator(); modeToTasksIterator.hasNext(); ) {
			Map.Entry<DataMigrationTask.MigrationMode, Set<DataMigrationTask>> modeToTasks = modeToTasksIterator.next();
			if(modeToTasks.getValue().isEmpty()) {
				modeToTasksIterator.remove();
			}
		}

		if(tasksByMode.isEmpty()) {
			appStatus.setDataMigrationFinished();
		}
	}

	/**
	 * For AFTER_FULL_UPDATE the tasks are merged into a fresh HashSet, so the stored per-mode sets
	 * stay unchanged until each task reports finished. A mode with no tasks only logs.
	 */
	public void runTasks(DataMigrationTask.MigrationMode taskMode) {
		Set<DataMigrationTask> tasks = tasksByMode.get(taskMode);
		// a full update also runs the tasks waiting for the rss news and youtube updates
		if(taskMode == DataMigrationTask.MigrationMode.AFTER_FULL_UPDATE) {
			Set<DataMigrationTask> rssTasks = tasksByMode.get(DataMigrationTask.MigrationMode.AFTER_RSS_NEWS_UPDATE);
			Set<DataMigrationTask> youtubeTasks = tasksByMode.get(DataMigrationTask.MigrationMode.AFTER_YOUTUBE_UPDATE);

			tasks = tasks == null ? new HashSet<>() : new HashSet<>(tasks);
			tasks = rssTasks == null ? tasks : (tasks.addAll(rssTasks) ? tasks : tasks);
			tasks = youtubeTasks == null ? tasks : (tasks.addAll(youtubeTasks) ? tasks : tasks);
		}
		if(tasks == null || tasks.isEmpty()) {
			Log.i("DataMigrationManager", "no data migration tasks found for mode " + taskMode);
			return;
		}
		for(DataMigrationTask dataMigrationTask : tasks) {
			dataMigrationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			Log.i("DataMigrationManager", "data migration task " + dataMigrationTask.getClass().getName() + " started");
		}
	}
}
