package com.ZenviRex.app;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Singleton Application keeping the registered activities for a global exit
 */
public class ZenviRexApplication extends Application 
{
	private static ZenviRexApplication instance;

	/**
	 * Entries are only ever added here; exitApp finishes every activity registered so far.
	 */
	private List activities = new LinkedList();

	/**
	 * Null until onCreate has run.
	 */
	public static ZenviRexApplication getInstance() {
		return instance;
	}

	public final void registerActivity(Activity activity) {
		activities.add(activity);
	}

	public final void exitApp() {
		Iterator iterator = activities.iterator();

		while (iterator.hasNext()) {
			((Activity) iterator.next()).finish();
		}

		// Ends the process after every registered activity has been asked to finish.
		System.exit(0);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
	}
}
