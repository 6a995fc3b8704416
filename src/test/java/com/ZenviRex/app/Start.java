package com.ZenviRex.app;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start for a person: `mvn -q test-compile exec:java` shows the app's screens under Robolectric. */
public final class Start {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(StartScreen.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
