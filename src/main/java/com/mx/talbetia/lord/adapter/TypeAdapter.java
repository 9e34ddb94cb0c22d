/*
 * Binds a list of category maps to rows showing each map's "name", reusing row views through
 * ViewHolder. With from set to 1, the row at biaoshi gets a white background and every other row a
 * light grey one. Other from values never touch the background. setbiaoshi does not redraw, so the
 * caller has to follow it with notifyDataSetChanged.
 */
package com.mx.talbetia.lord.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.store4247.R;

import java.util.ArrayList;

/**
 * 分类列表：from 1 为左边二级列表（选中行换背景），2 为右边三级列表
 */
public class TypeAdapter extends BaseAdapter {
	private ArrayList<LinkedHashTreeMap<String, Object>> list;
	private int from;
	/**
	 * Starts at 0, so in the from 1 mode the first row is highlighted before any setbiaoshi call.
	 */
	private int biaoshi; // 左边选中的位置

	public TypeAdapter(ArrayList<LinkedHashTreeMap<String, Object>> list, int from) {
		this.list = list;
		this.from = from;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.type_list_item, null);
			holder.type_name = (TextView) convertView.findViewById(com.mx.store55611.R.id.type_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// String.valueOf renders a missing "name" as the text "null" instead of failing.
		holder.type_name.setText(String.valueOf(list.get(position).get("name")));
		if (from == 1) {
			convertView.setBackgroundColor(position == biaoshi ? Color.WHITE : 0xfff0f0f0);
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView type_name;
	}

	public void setbiaoshi(int i) {
		this.biaoshi = i;
	}
}
