/*
 * A BaseTask that passes only json to its base and, in onAnswer, keeps the answer's data list in
 * WARRANTY_CARD. The field stays null until an answer arrives, or when the answer has no data.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;

/**
 * 保修卡列表（UFIXS）
 */
public class WarrantyCardDetailTask extends BaseTask {
	public ArrayList<LinkedHashTreeMap<String, Object>> WARRANTY_CARD;

	public WarrantyCardDetailTask(String from, Context context, ViewGroup parent, String json) {
		super(json);
	}

	@Override
	protected void onAnswer() {
		WARRANTY_CARD = data;
	}
}
