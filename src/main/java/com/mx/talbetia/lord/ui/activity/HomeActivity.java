/*
 * Hosts the category list and a cart fragment in one screen, switching between them by visibility
 * instead of replacing views. onCreate wires both page buttons, adds the cart fragment with this
 * activity as its listener, shows the category page and requests the category tree. Tapping a
 * category opens TypeActivity with only the tapped position as an extra.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mx.store4247.R;
import com.mx.talbetia.lord.adapter.TypeAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.BaseTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页：第 0 页分类，第 1 页购物车
 */
public class HomeActivity extends BaseActivity implements FragmentShoppingCart.ShoppingCartClickListener, View.OnClickListener {
	/**
	 * Public, static and mutable, so any screen can read or change it.
	 */
	public static int TITLE_COLOR = 0xffe4393c; // 标题栏颜色
	private ListView type_listview;
	private View cart_page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		type_listview = (ListView) findViewById(R.id.type_listview);
		cart_page = findViewById(R.id.cart_page);
		findViewById(R.id.type_btn).setOnClickListener(this);
		findViewById(R.id.cart_btn).setOnClickListener(this);
		FragmentShoppingCart shoppingCart = FragmentShoppingCart.newInstance(1);
		shoppingCart.setShoppingCartClickListener(this);
		// commit is asynchronous, so the fragment's views appear only after this transaction runs
		// on the main thread.
		getSupportFragmentManager().beginTransaction().add(R.id.cart_page, shoppingCart).commit();
		type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HomeActivity.this, TypeActivity.class);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		// Safe to call before the category list loads, because it only toggles visibility.
		onShoppingCartClick(0);
		getTypeList();
	}

	/**
	 * 请求分类树（UTYPE），结果放进 Database.TYPE_LIST
	 */
	private void getTypeList() {
		HashMap<String, Object> infoMap = new HashMap<String, Object>();
		infoMap.put("request", "UTYPE");
		infoMap.put("param", new HashMap<String, String>());
		final BaseTask typeTask = new BaseTask(JsonHelper.toJson(infoMap));
		typeTask.execute(new TaskCallback() {
			@SuppressWarnings({"unchecked", "rawtypes"})
			@Override
			public void onSucceed() {
				// Only code 1000 stores TYPE_LIST and fills the list. Any other code, or no answer
				// at all, leaves both unchanged without telling the user.
				if (typeTask.code == 1000) {
					Database.TYPE_LIST = (ArrayList) typeTask.data;
					// from 0 means the rows never get the highlight background.
					type_listview.setAdapter(new TypeAdapter(typeTask.data, 0));
				}
			}

			@Override
			public void onFailed() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every click that is not cart_btn, which here means type_btn, shows the category page.
		onShoppingCartClick(v.getId() == R.id.cart_btn ? 1 : 0);
	}

	@Override
	public void onShoppingCartClick(int item) {
		// Item 0 shows categories and any other value shows the cart. The cart fragment reaches
		// this method through its listener, for example from its go-shopping button.
		type_listview.setVisibility(item == 0 ? View.VISIBLE : View.GONE);
		cart_page.setVisibility(item == 0 ? View.GONE : View.VISIBLE);
	}
}
