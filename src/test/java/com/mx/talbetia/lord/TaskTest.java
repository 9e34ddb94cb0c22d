package com.mx.talbetia.lord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.WarrantyCardDetailTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

	@Test
	public void answerParsesObjectsAsLinkedHashTreeMapAndNumbersAsStrings() throws Exception {
		ShopServer server = ShopSupport.startServer();
		final WarrantyCardDetailTask task = new WarrantyCardDetailTask("", RuntimeEnvironment.getApplication(), null,
				"{\"request\":\"UFIXS\",\"param\":{\"uid\":\"1\",\"token\":\"token-1\"}}");
		// A one-element array lets the anonymous callback set a flag that the waitFor lambda can
		// read, since both may only capture effectively final locals.
		final boolean[] succeeded = new boolean[1];
		task.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				succeeded[0] = true;
			}

			@Override
			public void onFailed() {
			}
		});
		ShopSupport.waitFor(() -> succeeded[0]);
		// Stopping before the asserts means a failed assert does not leave the server running.
		server.stop();
		assertEquals(1000, task.code);
		LinkedHashTreeMap<String, Object> card = task.WARRANTY_CARD.get(0);
		assertEquals("0", card.get("gid"));
		assertTrue(((ArrayList<?>) card.get("m_log")).get(0) instanceof LinkedHashTreeMap);
		assertEquals("24", task.WARRANTY_CARD.get(1).get("warrant"));
	}
}
