package com.mx.talbetia.lord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.ui.activity.WarrantyCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class WarrantyCardActivityTest {
	/**
	 * This field is reassigned when a test restarts the server, so tearDown always stops the one
	 * that is running.
	 */
	private ShopServer server;
	private WarrantyCardActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = ShopSupport.startServer();
		ShopSupport.signIn("1", "token-1", "13800000001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open(String from) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarrantyCardActivity.class).putExtra("from", from);
		activity = Robolectric.buildActivity(WarrantyCardActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.result_bxk_listview);
	}

	private void openMine() throws Exception {
		open("myactivity");
		// The wait ends on either outcome, so one helper serves users with cards and users without
		// them.
		ShopSupport.waitFor(() -> list.getAdapter() != null || activity.findViewById(R.id.no_warranty_card).isShown());
	}

	private View card(int position) {
		// Every call builds a new row, so clicks on one row's view don't carry over to another
		// call's view.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheUsersCards() throws Exception {
		openMine();
		assertEquals("我的保修卡", text(activity.getWindow().getDecorView(), R.id.the_title));
		assertEquals(2, list.getAdapter().getCount());
		View first = card(0);
		assertEquals("电饭煲", text(first, R.id.product_name));
		assertEquals("DF-001", text(first, R.id.product_labeling));
		assertEquals("2026-01-05", text(first, R.id.starting_time));
		// A tab separates the month count from the unit: 12 becomes "12\t个月".
		assertEquals("12\t个月", text(first, R.id.warranty_time));
		assertEquals("一年保修", text(first, R.id.product_description));
		// The Robolectric shadow exposes which resource the icon was made from: offline for the
		// first card, online for the second.
		assertEquals(R.drawable.offline, shadowOf(((ImageView) first.findViewById(R.id.image_view)).getDrawable()).getCreatedFromResId());
		assertEquals("24\t个月", text(card(1), R.id.warranty_time));
		assertEquals(R.drawable.online, shadowOf(((ImageView) card(1).findViewById(R.id.image_view)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void recordToggleUnfoldsRecordsAndHideFoldsThem() throws Exception {
		openMine();
		View first = card(0);
		// The toggle works on this row view: its label changes, the record layout shows, and two
		// record rows are added.
		first.findViewById(R.id.warranty_record).performClick();
		assertEquals("维修记录", text(first, R.id.warranty_record));
		LinearLayout records = (LinearLayout) first.findViewById(R.id.have_record);
		assertEquals(View.VISIBLE, first.findViewById(R.id.warranty_record_lay).getVisibility());
		assertEquals(2, records.getChildCount());
		assertEquals("更换电源线", text(records.getChildAt(1), R.id.record_warranty_describe));
		// Hide reverses both steps: the layout is gone and the label is restored.
		first.findViewById(R.id.but_hidden).performClick();
		assertEquals(View.GONE, first.findViewById(R.id.warranty_record_lay).getVisibility());
		assertEquals("查看维修记录", text(first, R.id.warranty_record));

		View second = card(1);
		second.findViewById(R.id.warranty_record).performClick();
		LinearLayout none = (LinearLayout) second.findViewById(R.id.have_record);
		// A card without records still gets exactly one child, the placeholder row.
		assertEquals(1, none.getChildCount());
		assertEquals("暂无维修记录", text(none.getChildAt(0), R.id.no_record_warranty));
	}

	@Test
	public void noCardsStoppedServerAndQrcode() throws Exception {
		// This replaces the user 1 sign-in from setUp, and user 2 has no cards, so the empty view
		// shows.
		ShopSupport.signIn("2", "token-2", "13800000002");
		openMine();
		assertTrue(activity.findViewById(R.id.no_warranty_card).isShown());

		// With the server down, the request fails, so the empty view shows again and a
		// network-failure toast appears.
		server.stop();
		openMine();
		assertTrue(activity.findViewById(R.id.no_warranty_card).isShown());
		assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());

		// The restarted server is the one tearDown stops.
		server = ShopSupport.startServer();
		ShopSupport.signIn("1", "token-1", "13800000001");
		open("qrcode");
		// In qrcode mode the test starts the load itself; the answer gives one row, though user 1
		// has two cards in myactivity mode.
		activity.getWarrantyCardDetails("", Constant.UID, "token-1", "", null);
		ShopSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
	}
}
