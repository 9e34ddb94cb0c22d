/*
 * Turns a list of order maps into list rows, each showing the order number, a status text picked
 * from "mstatus", the total formatted to two decimals after the currency string, the creation
 * time, and a grid of goods pictures three per child row. getView inflates a row once and caches
 * its views in a ViewHolder kept as the view's tag, then rebinds it on every call. It also
 * rebuilds the goods grid from scratch on every call. Pictures go through the application's shared
 * image loader via addImage. The context must be an Activity, because getView casts it to get a
 * layout inflater.
 */
package com.mx.talbetia.lord.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.store4247.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 订单
 */
public class MyOrderAdapter extends BaseAdapter {

	/**
	 * Used for resource strings, and cast to Activity in getView, so passing a non-Activity
	 * context fails there with ClassCastException.
	 */
	private Context context;

	private LayoutInflater mInflater = null;

	/**
	 * One map per order; getView reads the keys ocode, mstatus, type, paytype, sum, addtime and
	 * goods, where goods holds a list of maps with name and picture.
	 */
	private ArrayList<LinkedHashTreeMap<String, Object>> list;

	/**
	 * Scratch value shared by all picture cells of all rows; getView resets it before each lookup
	 * so a good without a picture gets an empty URL rather than the previous cell's.
	 */
	private String url = "";

	@SuppressWarnings("unchecked")
	public MyOrderAdapter(Context context,
			ArrayList<LinkedHashTreeMap<String, Object>> list) {
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Hands the URL and target view to the application-wide loader with its shared display
	 * options; every listener callback is empty, so the loaded bitmap reaches only the view
	 * itself.
	 */
	public void addImage(String mcode, ImageView iv) {
		MyApplication
				.getInstance()
				.imageLoader
				.displayImage(mcode, iv,
						MyApplication.getInstance().options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View v) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View v,
									FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View v, Bitmap loadedImage) {
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View v) {
							}
						});
	}

	@Override
	public int getCount() {

		// A null list reports zero rows, so the list never asks for positions in it.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	// getItemViewType 只返回 0 或 1
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	// 要显示的条目种类

	@Override
	public int getItemViewType(int position) {
		// Traced mapping: mstatus "0" gives 0, "1" or "2" gives 1, a missing mstatus gives 1, and
		// any other value such as "3" keeps the initial 0.
		int type = 0;
		if (list != null && list.size() != 0 && list.get(position).get("mstatus") != null) {
			if (list.get(position).get("mstatus").toString().equals("0")) {
				type = 0;
			} else if (list.get(position).get("mstatus").toString().equals("1")) {
				type = 1;
			} else if (list.get(position).get("mstatus").toString().equals("2")) {
				type = 1;
			}
		} else {
			type = 1;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_order_listview_item,
					null);
			holder.layout = (RelativeLayout) convertView
					.findViewById(com.mx.store55611.R.id.order_listview);
			// 订单编号
			holder.order_num = (TextView) convertView
					.findViewById(R.id.order_num);
			// 订单状态
			holder.order_status = (TextView) convertView
					.findViewById(R.id.order_status);
			holder.layout2 = (LinearLayout) convertView
					.findViewById(R.id.order_goods);
			// 订单价格
			holder.price = (TextView) convertView
					.findViewById(R.id.order_price);
			// 订单时间
			holder.order_time = (TextView) convertView.findViewById(com.mx.store55611.R.id.time);
			// 订单支付
			holder.to_pay = (TextView) convertView.findViewById(com.mx.store55611.R.id.to_pay);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Hidden first so a recycled row shows the pay button only when the status branch below
		// switches it on.
		holder.to_pay.setVisibility(View.GONE);

		if (list != null && list.size() != 0
				&& list.get(position).get("ocode") != null
				&& !list.get(position).get("ocode").equals("")) {
			holder.order_num.setText(list.get(position).get("ocode").toString());
		}

		if (list != null && list.size() != 0
				&& list.get(position).get("mstatus") != null) {
			// Status "1" reads confirmed, but when type is "0" and paytype is "2" the text becomes
			// unpaid and the pay button appears.
			if (list.get(position).get("mstatus").toString().equals("1")) {
				holder.order_status.setText(context.getResources().getString(
						R.string.order_confirmed));

				if (list.get(position).get("type") != null
						&& list.get(position).get("type").toString().equals("0")) {
					if (list.get(position).get("paytype") != null
							&& list.get(position).get("paytype").equals("2")) {
						holder.to_pay.setVisibility(View.VISIBLE);
						holder.order_status.setText(context.getResources()
								.getString(R.string.order_unpaid));
					} else {
						holder.to_pay.setVisibility(View.GONE);
					}
				}
			} else if (list.get(position).get("mstatus").toString().equals("2")) {
				holder.order_status.setText(context.getResources().getString(
						R.string.order_shipped));

				if (list.get(position).get("type") != null
						&& list.get(position).get("type").toString().equals("0")) {
					if (list.get(position).get("paytype") != null
							&& list.get(position).get("paytype").equals("2")) {
						holder.to_pay.setVisibility(View.VISIBLE);
					} else {
						holder.to_pay.setVisibility(View.GONE);
					}
				}

			} else if (list.get(position).get("mstatus").toString()
					.equals("0")) {
				holder.order_status.setText(context.getResources().getString(
						R.string.order_unconfirmed));
				holder.to_pay.setVisibility(View.GONE);

			} else {
				holder.order_status.setText(context.getResources().getString(
						R.string.order_finished));
				holder.to_pay.setVisibility(View.GONE);

			}
		}

		if (list != null && list.size() != 0
				&& list.get(position).get("sum") != null
				&& !list.get(position).get("sum").equals("")) {
			String a = list.get(position).get("sum").toString();
			// The sum is parsed from its string form and always printed with two decimals, e.g.
			// "12.5" becomes "12.50"; a sum that is not a decimal number makes the BigDecimal
			// constructor throw NumberFormatException.
			BigDecimal b = new BigDecimal(a);
			DecimalFormat dfs = new DecimalFormat("0.00");
			String s = dfs.format(b);
			holder.price.setText(context.getResources().getString(R.string.rmb)
					+ s);
		}

		if (list != null && list.size() != 0
				&& list.get(position).get("addtime") != null
				&& !list.get(position).get("addtime").equals("")) {
			holder.order_time.setText(list.get(position).get("addtime")
					.toString());
		}

		// Starts empty so an order without goods yields zero child rows.
		ArrayList<LinkedHashTreeMap<String, Object>> mList = new ArrayList<LinkedHashTreeMap<String, Object>>();

		if (list != null
				&& list.size() != 0
				&& list.get(position)
						.get("goods") != null
				&& !list.get(position)
						.get("goods").equals("")) {
			// Unchecked cast: goods must be an ArrayList of maps, otherwise a ClassCastException
			// is thrown here.
			mList = (ArrayList<LinkedHashTreeMap<String, Object>>) list
					.get(position).get("goods");
		}

		// Number of child rows is the ceiling of goods count over three; 7 goods give 7/3 = 2,
		// remainder 1, so 3 rows.
		int count = 0;
		if (mList != null) {

			int sz = mList.size();
			count = sz / 3;
			int index = sz % 3;
			if (index != 0) {
				count += 1;
			}

		}
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// A recycled row still holds the previous order's child rows, so they are removed before
		// new ones are added.
		holder.layout2.removeAllViews();
		for (int i = 0; i < count; i++) {
			View v = inflater.inflate(R.layout.my_order_listview_item_child,
					null);
			ImageView pic0 = (ImageView) v.findViewById(R.id.goods_pic0);
			ImageView pic1 = (ImageView) v.findViewById(R.id.goods_pic1);
			ImageView pic2 = (ImageView) v.findViewById(R.id.goods_pic2);
			TextView tv = (TextView) v.findViewById(com.mx.store55611.R.id.describe);
			LinearLayout lay = (LinearLayout) v.findViewById(com.mx.store55611.R.id.pic2);
			tv.setVisibility(View.INVISIBLE);
			lay.setVisibility(View.GONE);

			// Depends on the order's total goods, not on this child row: with exactly one good the
			// name text is shown and the pic2 layout stays hidden, otherwise the layout is shown
			// and the text hidden.
			if (mList != null && mList.size() == 1) {
				tv.setVisibility(View.VISIBLE);
				lay.setVisibility(View.GONE);

				if (mList != null
						&& mList.size() != 0
						&& mList.get(0)
								.get("name") != null
						&& !((String) mList.get(0)
								.get("name")).equals("")) {
					tv.setText((CharSequence) mList.get(0)
							.get("name"));
				}
			} else {
				tv.setVisibility(View.GONE);
				lay.setVisibility(View.VISIBLE);
			}
			// Cell j of child row i shows good i*3+j; with 7 goods, row 2 reaches index 6 at j=0
			// and breaks at j=1 before touching pic1 or pic2.
			for (int j = 0; j < 3; j++) {
				if (i * 3 + j > mList
						.size() - 1) { // 最后一行不足3个
					break;
				} else {

					url = "";
					if (mList != null
							&& mList.size() != 0
							&& mList.get(i
									* 3 + j)
									.get("picture") != null
							&& !((String) mList.get(i
									* 3 + j)
									.get("picture")).equals("")) {
						url = (String) mList.get(i
								* 3 + j)
								.get("picture");
					}

				}

				if (j == 0) {
					addImage(url, pic0);
				}
				if (j == 1) {
					addImage(url, pic1);
				}
				if (j == 2) {
					addImage(url, pic2);
				}
			}
			holder.layout2.addView(v);
		}

		return convertView;
	}

	/**
	 * Holds the views found once at inflation so rebinding a recycled row skips findViewById.
	 */
	public static class ViewHolder {
		public TextView order_num; // 订单编号
		public TextView order_time; // 订单时间

		public TextView order_status; // 订单状态
		public LinearLayout layout2;
		public RelativeLayout layout;
		public TextView price; // 订单金额
		public TextView to_pay; // 订单支付

	}
}
