/*
 * Shows the totals handed over by the cart: the cash sum with two decimals, plus two integer point
 * totals, all placed into the check_order_totals string. A missing extra counts as 0. For example,
 * sum 24f is shown as 24.00.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mx.store4247.R;

import java.text.DecimalFormat;

/**
 * 确认订单：显示购物车传来的合计（下单、支付不在本程序内）
 */
public class MyCheckOrderActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page);
		((TextView) findViewById(R.id.title_name)).setText(R.string.check_order_title);
		findViewById(R.id.left_return_btn).setOnClickListener(this);
		// "sum" must have been put as a float; Bundle's typed getters return the default when the
		// stored type differs.
		float sum = getIntent().getFloatExtra("sum", 0f);
		int sum_balance = getIntent().getIntExtra("sum_balance", 0);
		int sum_integral = getIntent().getIntExtra("sum_integral", 0);
		((TextView) findViewById(R.id.page_text)).setText(getString(R.string.check_order_totals,
				new DecimalFormat("0.00").format(sum), sum_balance, sum_integral));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
