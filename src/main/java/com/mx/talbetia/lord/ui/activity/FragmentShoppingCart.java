/*
 * Shows the signed-in user's shopping cart: it fetches the cart over the network, lists the rows
 * and keeps a running total of the selected goods in money and points. The cart rows and the
 * selection state live in the shared static maps of Database, which this fragment, its list
 * adapter and a Handler all read and write. Every change to the selection ends in message 0 on
 * shopCar_handler, which syncs the select-all box, recomputes the totals and redraws the bottom
 * bar. onCreateView must run InitShoppingCartPager before onStart, which resets the maps and
 * starts the request.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.mx.talbetia.lord.adapter.ShopCarGoodsAdapter;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.shoppingCarTask.GetShopCarGoodsListTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentShoppingCart extends Fragment implements View.OnClickListener {

	private ShopCarGoodsAdapter carGoodsAdapter; // 购物车数据列表
	private Handler shopCar_handler;
	private int number; // 选定商品数量
	private float sum; // 被选中的商品总价钱
	private int sum_balance; // 被选中的商品总积分
	private int sum_integral;// 被选中的商品总积分数量
	/**
	 * Edit-mode marker list, handed to the adapter by reference; holding "but_List" means edit
	 * mode is on, while "no_but_List" means it is off.
	 */
	private ArrayList<String> but_List = new ArrayList<>();
	/**
	 * Two fixed decimals, so a total of 19f shows as "19.00".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00"); // 用于格式化总计
	/**
	 * Set in onAttach; the adapter, the network task and the toasts use it.
	 */
	private Context context;
	private View view_shopping_cart; // 购物车页面布局
	private TextView go_shopping;// 去逛逛
	private ShoppingCartClickListener shoppingCartClickListener; // 购物车按钮监听器
	private TextView title_name_cart;
	private TextView the_title_cart;
	private RelativeLayout left_return_btn_cart;
	private RelativeLayout editor_btn; // 编辑按钮
	private TextView editor_btn_text; // 编辑按钮文本
	private RelativeLayout shopcar_noshoping;// 购物车页面没有数据时的跳转提示界面
	private RelativeLayout shopcar_bottom_lay;
	private ListView shopcar_listview;
	private CheckBox shopcar_select_all; // 全选按钮
	private TextView shopcar_buy_num; // 选定 去结算 的数量
	private RelativeLayout shopcar_buy; // 去结算
	private RelativeLayout shopcar_price_title; // 合计标题布局
	private TextView shopcar_sum_price_title; // 合计
	private TextView shopcar_sum_price; // 合计数
	private RelativeLayout shopcar_integral_title; // 积分标题布局
	private TextView shopcar_sum_price_title2;
	private TextView shopcar_sum_integral; // 积分总数

	/**
	 * Finds every view, resets the shared selection maps and wires the listeners, then creates the
	 * Handler that does all total and visibility updates; the views must exist before onStart
	 * touches them.
	 */
	@SuppressLint("HandlerLeak")
	private void InitShoppingCartPager() {
		// Drops any cart and selection left from an earlier view; the maps are recreated empty so
		// later put calls have a target.
		Database.SHOPCAR_LIST = null;
		Database.isCheckedMap = null;
		Database.isCheckedMapID = null;
		Database.isCheckedMap = new HashMap<>();
		Database.isCheckedMapID = new HashMap<>();

		left_return_btn_cart = (RelativeLayout) view_shopping_cart.findViewById(R.id.left_return_btn);
		left_return_btn_cart.setVisibility(View.GONE);
		the_title_cart = (TextView) view_shopping_cart.findViewById(com.mx.store55611.R.id.the_title);
		the_title_cart.setVisibility(View.GONE);
		title_name_cart = (TextView) view_shopping_cart.findViewById(com.mx.store55611.R.id.title_name);
		title_name_cart.setVisibility(View.VISIBLE);
		title_name_cart.setText(getResources().getString(com.mx.store4247.R.string.shopping_cart));
		editor_btn = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store55611.R.id.editor_btn);
		editor_btn.setVisibility(View.VISIBLE);
		editor_btn_text = (TextView) view_shopping_cart.findViewById(com.mx.store55611.R.id.editor_btn_text);
		shopcar_noshoping = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store55611.R.id.shopcar_noshoping);
		go_shopping = (TextView) view_shopping_cart.findViewById(com.mx.store55611.R.id.go_shopping);
		shopcar_listview = (ListView) view_shopping_cart.findViewById(com.mx.store55611.R.id.shop_car_listview);
		shopcar_bottom_lay = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store55611.R.id.shopcar_bottom_lay);
		shopcar_select_all = (CheckBox) view_shopping_cart.findViewById(com.mx.store55611.R.id.shopcar_select_all);
		shopcar_buy = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store55611.R.id.shopcar_buy);
		shopcar_buy_num = (TextView) view_shopping_cart.findViewById(com.mx.store55611.R.id.shopcar_buy_num);
		shopcar_price_title = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store55611.R.id.shopcar_price_title);
		shopcar_sum_price_title = (TextView) view_shopping_cart.findViewById(com.mx.store55611.R.id.shopcar_sum_price_title);
		shopcar_sum_price = (TextView) view_shopping_cart.findViewById(com.mx.store55611.R.id.shopcar_sum_price);
		shopcar_integral_title = (RelativeLayout) view_shopping_cart.findViewById(com.mx.store55611.R.id.shopcar_integral_title);
		shopcar_sum_price_title2 = (TextView) view_shopping_cart.findViewById(com.mx.store55611.R.id.shopcar_sum_price_title2);
		shopcar_sum_integral = (TextView) view_shopping_cart.findViewById(com.mx.store55611.R.id.shopcar_sum_integral);

		// The cart opens fully selected, matching how onSucceed marks every row as true.
		shopcar_select_all.setChecked(true);

		go_shopping.setOnClickListener(this);
		shopcar_buy.setOnClickListener(this);
		editor_btn.setOnClickListener(this);
		shopcar_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both maps use the row index as a string key; isCheckedMapID holds only the
				// selected rows, and the totals loop reads it.
				if (isChecked) { // 全选
					for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
						Database.isCheckedMap.put(String.valueOf(i), true);
						Database.isCheckedMapID.put(String.valueOf(i), String.valueOf(i));
					}
				} else if (!Database.isCheckedMap.containsValue(false)) {
					for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
						Database.isCheckedMap.put(String.valueOf(i), false);
					}
					Database.isCheckedMapID.clear();
				}
				// Recalculate the totals before the list redraws with the new check states.
				shopCar_handler.sendEmptyMessage(0);
				carGoodsAdapter.notifyDataSetChanged();
			}
		});

		// Created after the listener above is set, but before anything sends message 0; the
		// adapter also gets this Handler in onSucceed.
		shopCar_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						// Select-all follows the rows: checked only if no row is false, unchecked
						// if no row is true or any row is false.
						if (!Database.isCheckedMap.containsValue(true)) {
							shopcar_select_all.setChecked(false);
						} else {
							if (!Database.isCheckedMap.containsValue(false)) {
								shopcar_select_all.setChecked(true);
							} else {
								if (Database.isCheckedMap.containsValue(false)) {
									shopcar_select_all.setChecked(false);
								}
							}
						}

						// Totals are rebuilt from scratch on every message.
						sum = 0f;
						number = 0;
						sum_balance = 0;
						sum_integral = 0;

						float money = 0f;
						int integral = 0;
						int balance = 0;
						int count = 0, total = 0;

						// Walks every row; total sums all quantities, while number, sum,
						// sum_balance and sum_integral only take selected rows.
						if (Database.SHOPCAR_LIST != null && Database.SHOPCAR_LIST.size() != 0) {
							for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
								// Quantity is parsed only when the field is non-empty.
								if (Database.SHOPCAR_LIST.get(i).get("count") != null && Database.SHOPCAR_LIST.get(i).get("count").length() != 0
										&& !Database.SHOPCAR_LIST.get(i).get("count").equals("")) {
									count = Integer.valueOf(Database.SHOPCAR_LIST.get(i).get("count"));
								}

								total += count;
								if (Database.isCheckedMapID.containsValue(String.valueOf(i))) {
									// Price type jifen 0 is cash. The price is dprice when it is
									// non-zero, else price. For example, count 2 with dprice "9.5"
									// gives money 19.0, and balance "3" gives integral 6, while
									// balance stays 0.
									if (Database.SHOPCAR_LIST.get(i).get("jifen") != null && Float.parseFloat(Database.SHOPCAR_LIST.get(i).get("jifen")) == 0f) { // 人民币
										if (Database.SHOPCAR_LIST.get(i).get("dprice") != null && Float.valueOf(Database.SHOPCAR_LIST.get(i).get("dprice")) != 0f) {
											money = count * Float.valueOf(Database.SHOPCAR_LIST.get(i).get("dprice"));
										} else {
											money = count * Float.valueOf(Database.SHOPCAR_LIST.get(i).get("price"));
										}
										integral = 0;
										if (Database.SHOPCAR_LIST.get(i).get("balance") != null && !Database.SHOPCAR_LIST.get(i).get("balance").equals("")
												&& !Database.SHOPCAR_LIST.get(i).get("balance").equals("0")) {
											integral = (int) (count * Float.valueOf(Database.SHOPCAR_LIST.get(i).get("balance")));
										}
										balance = 0;
									}
									// Price type jifen 1 is cash plus points. Count 2, balance
									// "50" and price "10" give balance 100 and money 20; integral
									// is 0.
									if (Database.SHOPCAR_LIST.get(i).get("jifen") != null && Database.SHOPCAR_LIST.get(i).get("jifen").length() != 0
											&& Float.parseFloat(Database.SHOPCAR_LIST.get(i).get("jifen")) == 1f) { // 人民币+积分
										balance = (int) (count * Float.valueOf(Database.SHOPCAR_LIST.get(i).get("balance")));
										money = 0;
										if (Database.SHOPCAR_LIST.get(i).get("price") != null && Float.valueOf(Database.SHOPCAR_LIST.get(i).get("price")) != 0f) {
											money = count * Float.valueOf(Database.SHOPCAR_LIST.get(i).get("price"));
										}
										integral = 0;
									}
									sum += money;
									sum_balance += balance;
									number = number + count;
									sum_integral = sum_integral + integral;
								}
							}
						}

						// The quantity of all rows, selected or not, is saved under the phone
						// account string as the key.
						String phoneAccount = PreferenceHelper.getMyPreference().getSetting().getString("phone_account", "");

						if (total != 0) {
							PreferenceHelper.getMyPreference().getEditor().putInt(phoneAccount, total).commit();
						} else {
							PreferenceHelper.getMyPreference().getEditor().putInt(phoneAccount, 0).commit();
						}

						// The checkout button shows the selected quantity, e.g. "(3)".
						shopcar_buy_num.setText("(" + number + ")");

						// With nothing to pay in money or points, both total rows hide and
						// checkout turns grey; any other case colours it with little_red_color.
						if (sum == 0 && sum_balance == 0) {
							shopcar_price_title.setVisibility(View.GONE);
							shopcar_integral_title.setVisibility(View.GONE);
							shopcar_buy.setBackgroundColor(Color.LTGRAY);
						} else {
							shopcar_buy.setBackgroundColor(getResources().getColor(com.mx.store4247.R.color.little_red_color));
							shopcar_sum_price_title.setTextColor(getResources().getColor(com.mx.store4247.R.color.little_red_color));
							shopcar_sum_price.setTextColor(getResources().getColor(com.mx.store4247.R.color.little_red_color));
							shopcar_sum_price_title2.setTextColor(getResources().getColor(com.mx.store4247.R.color.little_red_color));
							shopcar_sum_integral.setTextColor(getResources().getColor(com.mx.store4247.R.color.little_red_color));
							shopcar_price_title.setVisibility(View.VISIBLE);
							shopcar_integral_title.setVisibility(View.VISIBLE);

							// Only the non-zero total is shown. With sum 20 and sum_balance 100,
							// both rows show: the rmb string followed by "20.00", and "100".
							if (sum != 0 && sum_balance == 0) {
								shopcar_integral_title.setVisibility(View.GONE);
								shopcar_sum_price.setText(getResources().getString(com.mx.store4247.R.string.rmb) + decimalFormat.format(sum));
							} else if (sum == 0 && sum_balance != 0) {
								shopcar_price_title.setVisibility(View.GONE);
								shopcar_sum_integral.setText(String.valueOf(sum_balance));
							} else {
								shopcar_sum_price.setText(getResources().getString(com.mx.store4247.R.string.rmb) + decimalFormat.format(sum));
								shopcar_sum_integral.setText(String.valueOf(sum_balance));
							}

						}
						// An empty cart swaps the list, bottom bar and edit button for the
						// go-shopping prompt.
						if (Database.SHOPCAR_LIST.size() == 0) {
							editor_btn.setVisibility(View.GONE);
							shopcar_listview.setVisibility(View.GONE);
							shopcar_bottom_lay.setVisibility(View.GONE);
							shopcar_noshoping.setVisibility(View.VISIBLE);
						}
						break;
				}
			}
		};
	}

	/**
	 * Lets the host react to the go-shopping tap; onClick passes item 0.
	 */
	public interface ShoppingCartClickListener {
		void onShoppingCartClick(int item);
	}

	/**
	 * Stores the given index in the fragment arguments under "index".
	 */
	public static FragmentShoppingCart newInstance(int index) {
		FragmentShoppingCart f = new FragmentShoppingCart();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	/**
	 * Builds the JSON body {"request":"UCL","param":{"uid","token"}} from Constant.UID and the
	 * token in Database.USER_MAP, then runs GetShopCarGoodsListTask with this fragment's root
	 * view.
	 */
	public void getShopCarGoods(String from, ViewGroup bar_news, boolean hide) {
		HashMap<String, String> pm = new HashMap<String, String>();
		pm.put("uid", Constant.UID);
		pm.put("token", Database.USER_MAP.get("token"));
		HashMap<String, Object> infoMap = new HashMap<String, Object>();
		infoMap.put("request", "UCL");
		infoMap.put("param", pm);
		String json = JsonHelper.toJson(infoMap);
		final GetShopCarGoodsListTask carGoodsListTask = new GetShopCarGoodsListTask("", context, (ViewGroup) view_shopping_cart, json);
		carGoodsListTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// On code 1000 the list shows, every row in Database.SHOPCAR_LIST is marked
				// selected, a new adapter is built over that list and message 0 fills the totals.
				if (carGoodsListTask.code == 1000) {
					editor_btn.setVisibility(View.VISIBLE);
					shopcar_bottom_lay.setVisibility(View.VISIBLE);
					shopcar_listview.setVisibility(View.VISIBLE);
					shopcar_noshoping.setVisibility(View.GONE);
					for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
						Database.isCheckedMap.put(String.valueOf(i), true);
						Database.isCheckedMapID.put(String.valueOf(i), String.valueOf(i));
					}
					carGoodsAdapter = new ShopCarGoodsAdapter(context, Database.SHOPCAR_LIST, but_List, shopCar_handler);
					shopcar_listview.setAdapter(carGoodsAdapter);
					shopCar_handler.sendEmptyMessage(0);
				} else if (carGoodsListTask.code == 1001) {
					editor_btn.setVisibility(View.GONE);
					shopcar_bottom_lay.setVisibility(View.GONE);
					shopcar_listview.setVisibility(View.GONE);
					shopcar_noshoping.setVisibility(View.VISIBLE);
					// Code 1001 shows the empty prompt and empties the shared list in place.
					Database.SHOPCAR_LIST.removeAll(Database.SHOPCAR_LIST);
				}
			}

			@Override
			public void onFailed() {
				// On failure the shop_car_layout view and the cart list go to UnNetWork, and the
				// page falls back to the empty prompt.
				new UnNetWork().setNetWorkParameter(null, com.mx.store55611.R.id.shop_car_layout, Database.SHOPCAR_LIST, 1);
				editor_btn.setVisibility(View.GONE);
				shopcar_bottom_lay.setVisibility(View.GONE);
				shopcar_listview.setVisibility(View.GONE);
				shopcar_noshoping.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The Activity becomes the context used for the adapter, the task, toasts and intents.
		context = getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.mx.store55611.R.id.shopcar_buy:
				ServiceDialog.ButtonClickZoomInAnimation(shopcar_buy, 0.9f);
				// Checkout needs at least one selected row; with none, a toast shows and no screen
				// opens.
				if (Database.isCheckedMapID == null || Database.isCheckedMapID.size() == 0) {
					Toast.makeText(context, getResources().getString(com.mx.store4247.R.string.select_goods_to_settle), Toast.LENGTH_SHORT).show();
					break;
				}
				// Passes the totals last computed by the Handler to the order screen, with "from"
				// set to "2".
				Intent intent = new Intent(context, MyCheckOrderActivity.class);
				intent.putExtra("from", "2");
				intent.putExtra("sum", sum);
				intent.putExtra("sum_balance", sum_balance);
				intent.putExtra("sum_integral", sum_integral);
				startActivity(intent);
				break;
			case com.mx.store55611.R.id.go_shopping:
				// Does nothing, with no animation, when no host listener is set.
				if (shoppingCartClickListener != null) {
					ServiceDialog.ButtonClickZoomInAnimation(go_shopping, 0.9f);
					shoppingCartClickListener.onShoppingCartClick(0);
				}
				break;
			case com.mx.store55611.R.id.editor_btn:
				// Entering edit mode hides the bottom bar and swaps the marker; the adapter then
				// redraws with the shared list.
				if (!but_List.contains("but_List")) {
					editor_btn_text.setText(getResources().getString(com.mx.store4247.R.string.finish));
					shopcar_bottom_lay.setVisibility(View.GONE);
					but_List.add("but_List");
					but_List.remove("no_but_List");
				} else {
					editor_btn_text.setText(getResources().getString(com.mx.store4247.R.string.edit));
					shopcar_bottom_lay.setVisibility(View.VISIBLE);
					but_List.add("no_but_List");
					but_List.remove("but_List");
					// Leaving edit mode reselects every row and recomputes the totals, so the bar
					// comes back fully selected.
					for (int i = 0; i < Database.SHOPCAR_LIST.size(); i++) {
						Database.isCheckedMap.put(String.valueOf(i), true);
						Database.isCheckedMapID.put(String.valueOf(i), String.valueOf(i));
					}
					shopcar_select_all.setChecked(true);
					shopCar_handler.sendEmptyMessage(0);
				}
				carGoodsAdapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh view gets a new adapter only once the next request succeeds.
		carGoodsAdapter = null;
		view_shopping_cart = inflater.inflate(com.mx.store4247.R.layout.shopping_cart_layout, null);
		InitShoppingCartPager();
		return view_shopping_cart;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Only a non-empty token starts a fetch; the maps are reset first so the rows returned get
		// new index keys. Without a token, the empty prompt shows.
		if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0) {
			Database.SHOPCAR_LIST = null;
			Database.isCheckedMap = null;
			Database.isCheckedMapID = null;
			Database.isCheckedMap = new HashMap<String, Boolean>();
			Database.isCheckedMapID = new HashMap<String, String>();
			getShopCarGoods("", (ViewGroup) view_shopping_cart, false);
		} else {
			editor_btn.setVisibility(View.GONE);
			shopcar_bottom_lay.setVisibility(View.GONE);
			shopcar_listview.setVisibility(View.GONE);
			shopcar_noshoping.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set by the host to receive go-shopping taps.
	 */
	public void setShoppingCartClickListener(ShoppingCartClickListener shoppingCartClickListener) {
		this.shoppingCartClickListener = shoppingCartClickListener;
	}
}
