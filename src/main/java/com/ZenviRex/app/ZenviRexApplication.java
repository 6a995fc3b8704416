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
	 * Finishing activities are dropped when the next one registers; exitApp finishes every activity
	 * still listed.
	 */
	private List activities = new LinkedList();

	/**
	 * Null until onCreate has run.
	 */
	public static ZenviRexApplication getInstance() {
		return instance;
	}

	public final void registerActivity(Activity activity) {
		Iterator iterator = activities.iterator();

		while (iterator.hasNext()) {
			if (((Activity) iterator.next()).isFinishing()) {
				iterator.remove();
			}
		}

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
