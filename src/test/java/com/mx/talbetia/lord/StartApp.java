/*
 * Walks the decor view's tree depth first, children in index order, so texts print in layout
 * order. It prints only once both static lists in Database are set, which avoids printing the
 * screen before its data has arrived.
 */
package com.mx.talbetia.lord;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/**
 * The start: Robolectric is this app's host here. Starts the server stand-in, signs in user 1
 * of its data, launches HomeActivity, waits for the first answers and prints the shown texts.
 * Run by the README's start command; a plain mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShopServer server = ShopSupport.startServer();
		ShopSupport.signIn("1", "token-1", "13800000001");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Both lists are checked because either one alone may arrive first.
		ShopSupport.waitFor(() -> Database.TYPE_LIST != null && Database.SHOPCAR_LIST != null);
		print(home.getWindow().getDecorView());
		server.stop();
	}

	private static void print(View view) {
		// isShown also needs every ancestor to be visible, so children of a hidden group are
		// walked but not printed.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			// Recursion reaches nested groups at any depth.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
