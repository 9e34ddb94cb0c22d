/*
 * Shows common_page with the "name" intent extra as its title; a missing extra leaves the title
 * empty. The tests also use this screen as a plain host context for adapters.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mx.store4247.R;

/**
 * 商品列表：标题栏显示分类名（商品列表不在本程序内）
 */
public class CommonGoodsListActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page);
		((TextView) findViewById(R.id.title_name)).setText(getIntent().getStringExtra("name"));
		findViewById(R.id.left_return_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only left_return_btn is wired to this listener, so any click closes the screen.
		finish();
	}
}
