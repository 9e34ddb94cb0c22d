/*
 * Shows a list of strings as rows, each text passed through TextViewUtil.StringFilter before
 * display. The from flag set at construction decides whether the row icon is shown. The inflater
 * and the display metrics both come from Database.currentActivity, so it must be set before the
 * adapter is built and before rows are drawn.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.constant.Database;
import com.mx.store4247.R;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<String> list;
	/**
	 * 0 shows the icon, 1 hides it, any other value leaves the layout's own visibility.
	 */
	private int from;
	private int biaoshi;

	public SearchAdapter(List<String> list, int from) {
		this.list = list;
		this.mInflater = (LayoutInflater) Database.currentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			convertView = mInflater.inflate(R.layout.type_list_item, null);
			holder.type_name = (TextView) convertView
					.findViewById(com.mx.store55611.R.id.type_name);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.image_layout);
			holder.imageView = (ImageView) convertView
					.findViewById(com.mx.store55611.R.id.image);
	
			// 按来源显示或隐藏图标
			switch (from) {
			case 0:
				holder.imageView.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.imageView.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Log.i("adapter", position + "");
		// Fresh params each bind; setMargins takes raw pixels, so the left margin is 10 px
		// whatever the density.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 0, 0);
		holder.type_name.setLayoutParams(params);

		// Converts 45 dp to pixels and rounds, e.g. density 1.5 gives 67.5, rounded to 68 px.
		int px = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 45, Database.currentActivity.getResources()
						.getDisplayMetrics()));
		params.height = px;
		holder.type_name.setLayoutParams(params);
		holder.type_name.setText(TextViewUtil.StringFilter(list.get(position)));

		return convertView;
	}

	public static class ViewHolder {
		public TextView type_name;
		public RelativeLayout layout;
		public ImageView imageView;
	}

	public void setbiaoshi(int i) {
		this.biaoshi = i;
	}
}
