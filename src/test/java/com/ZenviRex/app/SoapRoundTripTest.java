/*
 * Calls the web service through WebServiceClient against the backend that BackendTest provides,
 * and checks the SoapObject trees as callers read them. A scalar result sits at value index 0, a
 * list's entries are nested SoapObjects reached by index, and a user's fields are attributes, with
 * its roles a further list. After the backend's webServiceKey changes, the same call returns null.
 */
package com.ZenviRex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ZenviRex.app.sync.WebServiceClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import soap.model.SoapObject;

@RunWith(RobolectricTestRunner.class)
public class SoapRoundTripTest extends BackendTest {

	private WebServiceClient client;

	@Before
	public void setUp() {
		client = new WebServiceClient(RuntimeEnvironment.getApplication());
	}

	@Test
	public void scalarListAndNestedUserComeBackAsTheCallersReadThem() {
		SoapObject guest = client.call("GetGuestId", new String[] {"deviceId" }, new String[] {"1" });
		// The guest id comes back as a string, so it is parsed before the lower-bound check.
		assertTrue(Integer.parseInt((String) guest.valueAt(0)) >= 684933);

		SoapObject prizes = (SoapObject) client.call("GetPrizes", new String[] {}, new String[] {}).valueAt(0);
		assertTrue(prizes.attributeCount() > 0);
		SoapObject prize = (SoapObject) prizes.valueAt(0);
		assertEquals("1", prize.getString("id"));
		assertTrue(prize.hasProperty("thumbnail"));

		SoapObject login = client.call("UserLogin", new String[] {"userName", "password", "deviceId" },
				new String[] {"13800138000", "123456", "1" });
		// The login reply nests twice: the user is at index 0 of the value at index 0.
		SoapObject user = (SoapObject) ((SoapObject) login.valueAt(0)).valueAt(0);
		assertEquals("13800138000", user.getAttribute("mobile"));
		SoapObject roles = (SoapObject) user.getAttribute("roles");
		assertEquals("Users", roles.valueAt(0));
	}

	@Test
	public void aCallWithAWrongKeyGivesNull() {
		backend.webServiceKey = "another key";
		assertNull(client.call("GetGuestId", new String[] {"deviceId" }, new String[] {"1" }));
	}
}
