package com.quamerel.pro.appgame;

import android.app.Application;
import android.content.Context;

import com.a.a.a.a.b.c;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the process-wide instance and lazily creates the analytics tracker.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	public static boolean debugMode;

	/**
	 * Null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Configures the shared image loader with a 50 MB limit (50 * 1024 * 1024 = 52428800 bytes)
	 * and LIFO task order.
	 */
	public static void initImageLoader(Context context) {
		e_2.a config = new e_2.a(context);
		config.a(3);
		config.a();
		config.a(new c());
		config.b(50 * 1024 * 1024);
		config.a(com.a.a.b.a.g.LIFO);
		config.b();
		d_2.a().a(config.c());
	}

	private Tracker tracker;

	/**
	 * Gets the {@link Tracker} for this {@link Application}.
	 *
	 * @return tracker
	 */
	synchronized public Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker(R.xml.global_tracker);
		}
		return tracker;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the image loader starts, so getInstance works from then on.
		instance = this;
		initImageLoader(getApplicationContext());
	}

}
