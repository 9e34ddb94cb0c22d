/*
 * Stores every answer's data into Database.SHOPCAR_LIST, whatever its code. The raw cast to string
 * maps relies on JsonHelper turning flat values into strings. Since any answer leaves the field
 * non-null, the cart tests wait on that change.
 */
package com.mx.talbetia.lord.network.task.shoppingCarTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.network.task.BaseTask;

import java.util.ArrayList;

/**
 * 购物车列表（UCL），结果放进 Database.SHOPCAR_LIST
 */
public class GetShopCarGoodsListTask extends BaseTask {

	public GetShopCarGoodsListTask(String from, Context context, ViewGroup parent, String json) {
		super(json);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	protected void onAnswer() {
		// 没有商品时也给空列表，购物车页面随后会清空它
		Database.SHOPCAR_LIST = data != null ? (ArrayList) data : new ArrayList<LinkedHashTreeMap<String, String>>();
	}
}
