/*
 * Builds one MyOrderAdapter row from a JSON string and checks its texts and visibilities: status
 * labels, two-decimal prices, goods rows and when the pay button shows.
 */
package com.mx.talbetia.lord;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.store4247.R;
import com.mx.talbetia.lord.adapter.MyOrderAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.ui.activity.CommonGoodsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyOrderAdapterTest {

	@SuppressWarnings("unchecked")
	private static View row(String order) {
		// The activity only supplies a real themed context for inflating rows.
		Activity activity = Robolectric.buildActivity(CommonGoodsListActivity.class).setup().get();
		// Wrapping the order in brackets gives a one-element list. Single-quoted keys parse
		// because Gson's JsonParser reads leniently, and every value arrives as a string.
		ArrayList<LinkedHashTreeMap<String, Object>> list = (ArrayList<LinkedHashTreeMap<String, Object>>) JsonHelper.fromJson("[" + order + "]");
		return new MyOrderAdapter(activity, list).getView(0, null, null);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean payShown(View row) {
		return row.findViewById(R.id.to_pay).getVisibility() == View.VISIBLE;
	}

	@Test
	public void rowsShowNumberStatusPriceTimeAndGoods() {
		View single = row("{'ocode':'A1','mstatus':'0','sum':'12.5','addtime':'2026-12-01','goods':[{'name':'保温杯','picture':''}]}");
		assertEquals("A1", text(single, R.id.order_num));
		assertEquals("待确认", text(single, R.id.order_status));
		assertEquals("¥12.50", text(single, R.id.order_price));
		assertEquals("2026-12-01", text(single, R.id.time));
		ViewGroup goods = (ViewGroup) single.findViewById(R.id.order_goods);
		assertEquals(1, goods.getChildCount());
		assertEquals("保温杯", text(goods.getChildAt(0), R.id.describe));
		assertEquals(View.GONE, goods.getChildAt(0).findViewById(R.id.pic2).getVisibility());

		View seven = row("{'ocode':'A2','mstatus':'1','type':'0','paytype':'2','sum':'12.345','goods':[{},{},{},{},{},{},{}]}");
		assertEquals("待付款", text(seven, R.id.order_status));
		assertEquals(true, payShown(seven));
		// The string 12.345 is expected to show as 12.34, not 12.35.
		assertEquals("¥12.34", text(seven, R.id.order_price));
		ViewGroup rows = (ViewGroup) seven.findViewById(R.id.order_goods);
		assertEquals(3, rows.getChildCount());
		assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.describe).getVisibility());
	}

	@Test
	public void statusAndPayBranches() {
		View shipped = row("{'mstatus':'2','type':'0','paytype':'2'}");
		assertEquals("已发货", text(shipped, R.id.order_status));
		assertEquals(true, payShown(shipped));
		View confirmed = row("{'mstatus':'1','type':'0','paytype':'1'}");
		assertEquals("已确认", text(confirmed, R.id.order_status));
		assertEquals(false, payShown(confirmed));
		assertEquals(false, payShown(row("{'mstatus':'1','type':'1','paytype':'2'}")));
		assertEquals(false, payShown(row("{'mstatus':'2','type':'0','paytype':'1'}")));
		View done = row("{'mstatus':'3','type':'0','paytype':'2'}");
		assertEquals("已完成", text(done, R.id.order_status));
		assertEquals(false, payShown(done));
	}
}
