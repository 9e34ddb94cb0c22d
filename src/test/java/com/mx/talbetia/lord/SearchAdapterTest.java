/*
 * Checks that SearchAdapter rows convert full-width words to half width, size each word row at 45
 * dp, and show the image only in mode 0.
 */
package com.mx.talbetia.lord;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.adapter.SearchAdapter;
import com.mx.talbetia.lord.ui.activity.CommonGoodsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchAdapterTest {

	@Test
	public void rowsShowHalfWidthWordsInTheCurrentActivity() {
		// The activity is built and resumed before any row is made; the adapter takes no context
		// argument, and resuming sets Database.currentActivity.
		CommonGoodsListActivity activity = Robolectric.buildActivity(CommonGoodsListActivity.class).setup().get();
		SearchAdapter adapter = new SearchAdapter(Arrays.asList("ＡＢＣ！", "电饭煲"), 0);
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, null);
		TextView word = (TextView) row.findViewById(R.id.type_name);
		assertEquals("ABC!", word.getText().toString());
		// The expected height in pixels is round(45 × density), so density 1 gives 45 and density
		// 1.5 gives 68.
		assertEquals(Math.round(45 * activity.getResources().getDisplayMetrics().density), word.getLayoutParams().height);
		assertEquals(View.VISIBLE, row.findViewById(R.id.image).getVisibility());
		assertEquals(View.GONE, new SearchAdapter(Arrays.asList("词"), 1).getView(0, null, null).findViewById(R.id.image).getVisibility());
	}
}
