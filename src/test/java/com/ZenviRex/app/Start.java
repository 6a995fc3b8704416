/*
 * Starts the backend on port 8735 with stubs/backend-data.xml, or uses the one already listening
 * when binding fails. It then runs StartScreen with JUnit, prints each failure's trace, and exits
 * with 0 only if every test passed, else 1.
 */
package com.ZenviRex.app;

import java.net.BindException;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start for a person: `mvn -q test-compile exec:java` starts the backend stand-in (stubs/) on
 * the address of the app's Domain setting, unless one already listens there, and then the app,
 * whose screens it prints.
 */
public final class Start {

	public static void main(String[] args) throws Exception {
		try {
			backend.Backend.start(8735, "stubs/backend-data.xml");
		} catch (BindException e) {
			System.out.println("using the backend that listens on 127.0.0.1:8735");
		}
		Result result = new JUnitCore().run(StartScreen.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
