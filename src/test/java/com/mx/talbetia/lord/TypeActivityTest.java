package com.mx.talbetia.lord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.activity.CommonGoodsListActivity;
import com.mx.talbetia.lord.ui.activity.HomeActivity;
import com.mx.talbetia.lord.ui.activity.TypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class TypeActivityTest {

	/**
	 * The adapter is asked for a fresh row with no view to reuse, so the text is what it binds for
	 * that position now, not what is on screen.
	 */
	private static String name(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.type_name)).getText().toString();
	}

	/**
	 * The intent is checked by its effect: the goods list started from it shows its title.
	 */
	private static String goodsListTitle(Intent intent) {
		CommonGoodsListActivity goods = Robolectric.buildActivity(CommonGoodsListActivity.class, intent).setup().get();
		return ((TextView) goods.findViewById(R.id.title_name)).getText().toString();
	}

	@Test
	public void categoryOpensItsLevelsAndTheGoodsList() throws Exception {
		ShopServer server = ShopSupport.startServer();
		// The static list is cleared so the wait ends only after this home screen's own request
		// fills it; a value left from earlier would end the wait at once.
		Database.TYPE_LIST = null;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ShopSupport.waitFor(() -> Database.TYPE_LIST != null);
		// Everything below runs with the server down and uses only the categories already loaded.
		server.stop();
		ListView top = (ListView) home.findViewById(R.id.type_listview);
		assertEquals("家用电器", name(top, 0));
		// A null view and id 0 are enough here; only the position reaches the item listener, which
		// starts TypeActivity.
		top.performItemClick(null, 0, 0);

		TypeActivity type = Robolectric.buildActivity(TypeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView left = (ListView) type.findViewById(R.id.left_listview);
		ListView right = (ListView) type.findViewById(R.id.right_listview);
		assertEquals(2, left.getAdapter().getCount());
		assertEquals("生活电器", name(left, 1));
		assertEquals(2, right.getAdapter().getCount());
		assertEquals("微波炉", name(right, 1));

		// One click both marks the level and starts a goods list titled with the level's name,
		// "生活电器".
		left.performItemClick(null, 1, 1);
		// Fresh rows show the selection kept in the adapter: white for the selected position 1,
		// grey 0xfff0f0f0 for the others.
		assertEquals(0xffffffff, ((ColorDrawable) left.getAdapter().getView(1, null, left).getBackground()).getColor());
		assertEquals(0xfff0f0f0, ((ColorDrawable) left.getAdapter().getView(0, null, left).getBackground()).getColor());
		assertEquals("生活电器", goodsListTitle(shadowOf(type).getNextStartedActivity()));

		// Going back to level 0 first makes the right list's position 0 resolve to "电饭煲".
		left.performItemClick(null, 0, 0);
		right.performItemClick(null, 0, 0);
		assertEquals("电饭煲", goodsListTitle(shadowOf(type).getNextStartedActivity()));

		type.findViewById(R.id.left_return_btn).performClick();
		assertTrue(type.isFinishing());
	}
}
