/*
 * JUnit builds a new instance for each test, so the field initializer starts a fresh backend for
 * every test and the @After method stops it.
 */
package com.ZenviRex.app;

import org.junit.After;

import backend.Backend;

/** For test classes whose every test runs against its own backend stand-in: started with the test, stopped after it. */
public abstract class BackendTest {

	protected final Backend backend = Screens.startBackend();

	@After
	public void stopBackend() {
		backend.stop();
	}
}
