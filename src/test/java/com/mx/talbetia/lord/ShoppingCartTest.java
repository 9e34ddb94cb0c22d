/*
 * Drives the cart page end to end against ShopServer, started from a data file: listing and
 * totals, checkout extras, tick handling, deletion with rekeyed ticks, and the empty-page cases.
 * Each test gets a fresh server and sign-in. Database and Constant are static and carry over
 * between steps, which is why openHome clears SHOPCAR_LIST first.
 */
package com.mx.talbetia.lord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.shoppingCarTask.GetShopCarGoodsListTask;
import com.mx.talbetia.lord.ui.activity.HomeActivity;
import com.mx.talbetia.lord.ui.activity.MyCheckOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {
	private ShopServer server;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		server = ShopSupport.startServer();
		ShopSupport.signIn("1", "token-1", "13800000001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void openHome() throws Exception {
		// Cleared so that waitFor reacts only to the answer for this opening. The empty-page check
		// covers the cases where the list stays null.
		Database.SHOPCAR_LIST = null;
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.cart_btn).performClick();
		ShopSupport.waitFor(() -> Database.SHOPCAR_LIST != null || shown(R.id.shopcar_noshoping));
	}

	private boolean shown(int id) {
		return home.findViewById(id).isShown();
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private View row(int position) {
		ListView list = (ListView) home.findViewById(R.id.shop_car_listview);
		// Each call makes a fresh view with no reused view. Ticking it fires the listener bound to
		// that position, which writes the shared maps even though the view is not on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Idling afterwards runs the message 0 handling that recounts the totals.
	 */
	private void tick(int position, boolean checked) throws Exception {
		((CheckBox) row(position).findViewById(R.id.goods_check)).setChecked(checked);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cartListsRowsWithTotalsAndChecksOut() throws Exception {
		openHome();
		// From the totals test: row 0 is 2 at dprice 9.5 (19), row 1 is 1 at price 5 (5), and row
		// 2 is 2 at 50 points (100). All ticked, that gives 24.00 cash, 100 points and a count of
		// 2+1+2 = 5.
		assertEquals(3, ((ListView) home.findViewById(R.id.shop_car_listview)).getAdapter().getCount());
		assertEquals("¥24.00", text(R.id.shopcar_sum_price));
		assertEquals("100", text(R.id.shopcar_sum_integral));
		assertEquals("(5)", text(R.id.shopcar_buy_num));
		// The same 5 is saved in preferences under the phone account as key.
		assertEquals(5, PreferenceHelper.getMyPreference().getSetting().getInt("13800000001", -1));

		home.findViewById(R.id.shopcar_buy).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// The intent from the buy button carries the totals as extras, which the order screen
		// formats.
		MyCheckOrderActivity order = Robolectric.buildActivity(MyCheckOrderActivity.class, intent).setup().get();
		assertEquals("合计：¥24.00\n积分：100\n赠送积分：6", ((TextView) order.findViewById(R.id.page_text)).getText().toString());

		((CheckBox) home.findViewById(R.id.shopcar_select_all)).setChecked(false);
		shadowOf(Looper.getMainLooper()).idle();
		// With nothing ticked, the count reads (0), both total titles hide, and buying only shows
		// a toast.
		assertEquals("(0)", text(R.id.shopcar_buy_num));
		assertTrue(!shown(R.id.shopcar_price_title) && !shown(R.id.shopcar_integral_title));
		home.findViewById(R.id.shopcar_buy).performClick();
		assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());

		((CheckBox) home.findViewById(R.id.shopcar_select_all)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("¥24.00", text(R.id.shopcar_sum_price));
	}

	@Test
	public void totalsCountCashByDpriceOrPriceAndPointsApart() throws Exception {
		openHome();
		// Unticking rows 1 and 2 leaves only row 0.
		tick(1, false);
		tick(2, false); // 只剩有 dprice 的行：2 x 9.5
		assertEquals("¥19.00", text(R.id.shopcar_sum_price));
		assertTrue(!shown(R.id.shopcar_integral_title));
		// The stored value stays 5 with only row 0 ticked, so it counts the cart's whole quantity
		// rather than the ticked rows.
		assertEquals(5, PreferenceHelper.getMyPreference().getSetting().getInt("13800000001", -1));
		tick(0, false);
		tick(1, true); // 没有 dprice 的行：1 x 5
		assertEquals("¥5.00", text(R.id.shopcar_sum_price));
		tick(1, false);
		tick(2, true); // 积分行：2 x 50
		assertEquals("100", text(R.id.shopcar_sum_integral));
		assertTrue(!shown(R.id.shopcar_price_title));
		assertEquals("(2)", text(R.id.shopcar_buy_num));
	}

	@Test
	public void deletingInEditModeDropsRowsOnServerAndLastShowsEmptyPage() throws Exception {
		openHome();
		// Edit mode hides the check boxes, shows the delete buttons and switches the button text.
		home.findViewById(R.id.editor_btn).performClick();
		assertEquals("完成", text(R.id.editor_btn_text));
		row(0).findViewById(R.id.goods_delete).performClick();
		// Deleting row 0 of three ticked rows rekeys the ticks to {"0","1"}. The remaining cash is
		// just row 1's 5.00, since the other remaining row is a points item.
		ShopSupport.waitFor(() -> Database.SHOPCAR_LIST.size() == 2);
		assertEquals("毛巾", Database.SHOPCAR_LIST.get(0).get("name"));
		assertEquals(2, Database.isCheckedMapID.size());
		assertEquals("1", Database.isCheckedMapID.get("1"));
		assertEquals("¥5.00", text(R.id.shopcar_sum_price));
		// Deletes the remaining two rows one at a time, waiting for each server answer before the
		// next click.
		for (int left = 1; left >= 0; left--) {
			final int size = left;
			row(0).findViewById(R.id.goods_delete).performClick();
			ShopSupport.waitFor(() -> Database.SHOPCAR_LIST.size() == size);
		}
		assertTrue(shown(R.id.shopcar_noshoping));

		// A direct list request for the now-empty cart; the wait below relies on code changing
		// from 0 once any answer arrives.
		final GetShopCarGoodsListTask again = new GetShopCarGoodsListTask("", home, null,
				"{\"request\":\"UCL\",\"param\":{\"uid\":\"1\",\"token\":\"token-1\"}}");
		again.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
			}

			@Override
			public void onFailed() {
			}
		});
		ShopSupport.waitFor(() -> again.code != 0);
		assertEquals(1001, again.code);
	}

	@Test
	public void signedOutEmptyCartAndStoppedServerShowEmptyPage() throws Exception {
		ShopSupport.signIn("2", "token-2", "13800000002"); // 购物车为空：1001
		openHome();
		assertTrue(shown(R.id.shopcar_noshoping) && !shown(R.id.shop_car_listview));
		// go_shopping reaches HomeActivity through the fragment's listener and brings back the
		// category list.
		home.findViewById(R.id.go_shopping).performClick();
		assertTrue(shown(R.id.type_listview));

		// With the server stopped, no answer arrives, onFailed runs, and the empty page shows
		// without the bottom bar.
		server.stop();
		openHome();
		assertTrue(shown(R.id.shopcar_noshoping) && !shown(R.id.shopcar_bottom_lay));

		// Clearing USER_MAP removes the token, which still leads to the empty page, with the edit
		// button hidden.
		Database.USER_MAP.clear();
		openHome();
		assertTrue(shown(R.id.shopcar_noshoping) && !shown(R.id.editor_btn));
	}
}
