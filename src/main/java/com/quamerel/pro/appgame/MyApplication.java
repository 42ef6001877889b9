/*
 * Sets up process-wide state at startup. onCreate records the instance for getInstance and
 * configures the shared ImageLoader, while the analytics Tracker is built lazily on first request.
 * getInstance returns null until onCreate has run.
 */
package com.quamerel.pro.appgame;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {

	private static MyApplication instance;

	public static boolean debugMode;

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * ImageLoader must be initialised before any use, and onCreate calls this once per process.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(3);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 gives a disk cache of 52,428,800 bytes; cached file names are MD5
		// hashes of the image URI.
		config.diskCacheSize(50 * 1024 * 1024);
		// LIFO makes the most recently queued image load first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		ImageLoader.getInstance().init(config.build());
	}

	private Tracker tracker;

	/**
	 * Gets the {@link Tracker} for this {@link Application}.
	 *
	 * @return tracker
	 */
	synchronized public Tracker getTracker() {
		// The method is synchronized, so concurrent first calls build only one Tracker from
		// R.xml.global_tracker.
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker(R.xml.global_tracker);
		}
		return tracker;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader(getApplicationContext());
	}

}
