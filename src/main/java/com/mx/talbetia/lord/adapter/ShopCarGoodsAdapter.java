/*
 * Shows each cart row's name, price and count, and keeps each row's tick in Database.isCheckedMap
 * and Database.isCheckedMapID, keyed by the row's position as a string. Whenever a tick changes,
 * it sends message 0 so the handler's owner can recount totals. getView binds a recycled
 * ViewHolder and shows either the check box or the delete button, depending on but_List.
 * deleteGoods sends a UCD request through BaseTask; on code 1000 it removes the row from the
 * shared list and shifts every later tick key down by one. Both static maps must exist before the
 * first row is bound, because getView and the listener use them without null checks.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.store4247.R;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.BaseTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车商品：选中状态记在 Database.isCheckedMap / isCheckedMapID（按位置），
 * 每次变化给 handler 发消息 0；编辑状态（but_List 含 "but_List"）显示删除按钮
 */
public class ShopCarGoodsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so the removals in deleteGoods show up for every other holder of the same
	 * list.
	 */
	private ArrayList<LinkedHashTreeMap<String, String>> list;
	/**
	 * Only its contents matter: rows are in edit mode while it contains the string "but_List".
	 */
	private ArrayList<String> but_List;
	private Handler handler;

	public ShopCarGoodsAdapter(Context context, ArrayList<LinkedHashTreeMap<String, String>> list, ArrayList<String> but_List, Handler handler) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.but_List = but_List;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list counts as an empty cart rather than failing.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates only when no view is offered for reuse; otherwise the holder stored in the tag
		// saves the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shop_car_item, null);
			holder.goods_check = (CheckBox) convertView.findViewById(R.id.goods_check);
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
			holder.goods_count = (TextView) convertView.findViewById(R.id.goods_count);
			holder.goods_delete = (Button) convertView.findViewById(R.id.goods_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LinkedHashTreeMap<String, String> row = list.get(position);
		// Ticks follow the row's position, not the goods id, which is why deleteGoods has to rekey
		// both maps after a removal.
		final String key = String.valueOf(position);
		holder.goods_name.setText(row.get("name"));
		// A jifen value that parses to 1, such as "1" or "1.0", marks a points item: its price is
		// the raw balance text plus the points unit, with no decimal formatting. Text that is not
		// a number makes parseFloat throw.
		if (row.get("jifen") != null && Float.parseFloat(row.get("jifen")) == 1f) { // 积分商品
			holder.goods_price.setText(row.get("balance") + context.getString(R.string.points_unit));
		} else { // 人民币，有 dprice 用 dprice
			// dprice wins when present and non-zero; otherwise price is used. For example, dprice
			// "9.5" shows as 9.50, while dprice "0" with price "5" shows as 5.00.
			String price = row.get("dprice") != null && Float.valueOf(row.get("dprice")) != 0f ? row.get("dprice") : row.get("price");
			holder.goods_price.setText(context.getString(R.string.rmb) + new DecimalFormat("0.00").format(Float.valueOf(price)));
		}
		holder.goods_count.setText("x" + row.get("count"));

		boolean editing = but_List.contains("but_List");
		holder.goods_check.setVisibility(editing ? View.GONE : View.VISIBLE);
		holder.goods_delete.setVisibility(editing ? View.VISIBLE : View.GONE);
		// The listener is removed before setChecked so that binding a reused view does not fire
		// the previous row's listener, which would write that row's key and send a stray message
		// 0.
		holder.goods_check.setOnCheckedChangeListener(null);
		// A missing key and a null value both bind as unchecked.
		holder.goods_check.setChecked(Boolean.TRUE.equals(Database.isCheckedMap.get(key)));
		holder.goods_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isCheckedMap keeps explicit false entries, while isCheckedMapID holds only
				// ticked positions, with each key mapped to itself. Its size is therefore the
				// number of ticked rows.
				if (isChecked) {
					Database.isCheckedMap.put(key, true);
					Database.isCheckedMapID.put(key, key);
				} else {
					Database.isCheckedMap.put(key, false);
					Database.isCheckedMapID.remove(key);
				}
				handler.sendEmptyMessage(0);
			}
		});
		holder.goods_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row map is captured instead of the position, because earlier deletes may
				// move the row before the server answers.
				deleteGoods(row);
			}
		});
		return convertView;
	}

	/**
	 * 请求服务器删除（UCD），成功后从列表删除并按新位置重排选中状态
	 */
	private void deleteGoods(final LinkedHashTreeMap<String, String> row) {
		HashMap<String, String> pm = new HashMap<String, String>();
		pm.put("uid", Constant.UID);
		pm.put("token", Database.USER_MAP.get("token"));
		pm.put("id", row.get("id"));
		HashMap<String, Object> infoMap = new HashMap<String, Object>();
		infoMap.put("request", "UCD");
		infoMap.put("param", pm);
		final BaseTask deleteTask = new BaseTask(JsonHelper.toJson(infoMap));
		deleteTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// The row is looked up again when the answer arrives. A result of -1 means it is
				// already gone. A code other than 1000 leaves the list, the ticks and the totals
				// untouched, with no message to the user.
				int position = list.indexOf(row);
				if (deleteTask.code != 1000 || position < 0) {
					return;
				}
				list.remove(position);
				HashMap<String, Boolean> checked = new HashMap<String, Boolean>();
				HashMap<String, String> checkedID = new HashMap<String, String>();
				// A new index i takes its state from old index i when it lies before the removed
				// position, and from old index i+1 otherwise. Example: removing position 0 of
				// three ticked rows moves old 1 to 0 and old 2 to 1, leaving isCheckedMapID as
				// {"0":"0","1":"1"}.
				for (int i = 0; i < list.size(); i++) {
					String old = String.valueOf(i < position ? i : i + 1);
					if (Database.isCheckedMap.containsKey(old)) {
						checked.put(String.valueOf(i), Database.isCheckedMap.get(old));
					}
					if (Database.isCheckedMapID.containsKey(old)) {
						checkedID.put(String.valueOf(i), String.valueOf(i));
					}
				}
				// Fresh maps replace the old ones instead of being edited in place, so any
				// reference to the previous maps kept elsewhere goes stale.
				Database.isCheckedMap = checked;
				Database.isCheckedMapID = checkedID;
				// Message 0 lets the totals be recounted from the rekeyed maps;
				// notifyDataSetChanged then rebinds each check box to its new key.
				handler.sendEmptyMessage(0);
				notifyDataSetChanged();
			}

			@Override
			public void onFailed() {
				// Runs only when no answer arrived at all; an answer with a failing code ends
				// silently in onSucceed.
				Toast.makeText(context, context.getString(R.string.network_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static class ViewHolder {
		public CheckBox goods_check;
		public TextView goods_name;
		public TextView goods_price;
		public TextView goods_count;
		public Button goods_delete;
	}
}
