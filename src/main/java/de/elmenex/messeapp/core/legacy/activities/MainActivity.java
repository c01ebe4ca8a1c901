/*
 * Main screen activity, built through AndroidAnnotations from the activity_main layout; once views
 * are ready it opens a page passed in as an intent extra. On create it turns on the banner, forces
 * the permanent menu key flag off through reflection, and logs screen and memory details. Starting
 * other activities goes through an override that strips one dispatcher component and falls back to
 * a chooser. A child result carrying runUpdate=true makes this activity finish with that same
 * flag, passing the request one level up.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewConfiguration;

import app.pages.PageItem;
import app.res.ResourceIdsPrimary;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import java.lang.reflect.Field;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(resName = "activity_main")
public class MainActivity extends InjectedSubActivity {

	@Extra("pagelink") String pageLink;
	
	@Extra Integer selectedDrawerPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		useBanner = true;

		disablePermanentMenuKey();
		logDeviceInfo();
	}
	
	private void disablePermanentMenuKey() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);

			// This reflects on a private framework field. Any failure, such as the field being
			// absent, lands in the empty catch below, and the flag stays as the system set it.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");

			if(menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		}
		catch (Exception e) {}
	}
	
	private void logDeviceInfo() {
		String screenSize = AppUtils.getScreenSizeName();
		String screenDensity = AppUtils.getDensityBucket();
		long maxMemory = Runtime.getRuntime().maxMemory();
		ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();

		Log.d("screen", "size: " + screenSize);
		Log.d("screen", "density: " + screenDensity);
		Log.d("memory", "maxMemory: " + Long.toString(maxMemory));
		Log.d("memory", "memoryClass: " + Integer.toString(memoryClass));

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float pixelHeight = metrics.heightPixels;
		float pixelWidth = metrics.widthPixels;
		// Converts pixels to density-independent pixels; for example, 1920 px at density 3.0 gives
		// 640 dp.
		float dpHeight = pixelHeight / metrics.density;
		float dpWidth = pixelWidth / metrics.density;

		Log.d("size", "height dp: " + dpHeight);
		Log.d("size", "width dp: " + dpWidth);
	}

	/**
	 * An id with no matching page opens whatever pageStore.getDialogs().build() returns instead. A
	 * tab index of -1 or lower leaves the navigation bar untouched.
	 */
	public void showTarget(final String aTargetId, final int aTabIndex) {
		PageItem page = pageStore.findPageItem(aTargetId);

		if(page != null) {
			page.open();
		}
		else {
			pageStore.getDialogs().build().open();
		}

		if(aTabIndex > -1) {
			navigationBar.selectItem(aTabIndex, false);
		}
	}

	@Override
	public void startActivity(Intent anIntent) {
		
		try {
			if(
					anIntent.getComponent() != null &&
					".HtcLinkifyDispatcherActivity".equals(anIntent.getComponent().getShortClassName())
			) {
				// let the system resolve the intent instead of the HTC linkify dispatcher
				anIntent.setComponent(null);
			}
			
			super.startActivity(anIntent);
		}
		catch (ActivityNotFoundException e) {
			// When no activity handles the intent, it is retried wrapped in a system chooser.
			super.startActivity(Intent.createChooser(anIntent, null));
		}
	}

	@Override
	public int getNavigationType() {
		return ResourceIdsPrimary.navigation_main;
	}
		
	@Override
	public boolean usesDrawer() {
		return false;
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();
		
		if(pageLink != null) {
			// A missing selectedDrawerPosition becomes -1, so showTarget skips tab selection.
			showTarget(pageLink, selectedDrawerPosition == null ? -1 : selectedDrawerPosition);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == Activity.RESULT_OK && data != null) {
			Bundle extras = data.getExtras();
			if(extras != null && extras.getBoolean("runUpdate")) {
				finishWithRunUpdate();
			}
		}
	}

	/**
	 * Returns RESULT_OK with runUpdate=true to whoever started this activity, then closes it.
	 */
	private void finishWithRunUpdate() {
		final Intent intent = new Intent();
		intent.putExtra("runUpdate", true);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
