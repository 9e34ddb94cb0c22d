/*
 * Static helpers shared by the tests: start ShopServer and rewrite Constant.SERVER_URL, write the
 * signed-in state that requests and the cart read, and pump the main looper while BaseTask threads
 * work. startServer must run before any request is sent, because BaseTask reads the URL at send
 * time.
 */
package com.mx.talbetia.lord;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/** What the tests and the launcher share: the server stand-in, sign-in, and waiting for answers. */
public class ShopSupport {

	/** Starts the stand-in on a free port of this machine and points the app at it. */
	public static ShopServer startServer() throws IOException {
		ShopServer server = new ShopServer(0, "stubs/shop-data.json");
		Constant.SERVER_URL = "http://localhost:" + server.getPort() + "/";
		return server;
	}

	/** Sign-in is outside this program: sets what the app reads of a signed-in user. */
	public static void signIn(String uid, String token, String phoneAccount) {
		Constant.UID = uid;
		Database.USER_MAP.put("token", token);
		// The cart tests later read an int stored under this same account value as the key.
		PreferenceHelper.getMyPreference().getEditor().putString("phone_account", phoneAccount).commit();
	}

	/** Lets the main looper run until the condition holds, 5 s at the most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 250 rounds of 20 ms of looper idling and 20 ms of real sleep. Idling delivers posted
		// answers, and sleeping gives the network thread wall-clock time. On timeout it returns
		// quietly, so the caller's next assert reports the failure.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
	}
}
