/*
 * A lazily created singleton that opens the private "setting" preferences file through the
 * application instance. Each getEditor call returns a new editor, so writes must be committed or
 * applied on that same editor.
 */
package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mx.talbetia.lord.common.exception.MyApplication;

/**
 * 应用设置
 */
public class PreferenceHelper {
	private static PreferenceHelper myPreference;

	public static synchronized PreferenceHelper getMyPreference() {
		if (myPreference == null) {
			myPreference = new PreferenceHelper();
		}
		return myPreference;
	}

	public SharedPreferences getSetting() {
		return MyApplication.getInstance().getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	public SharedPreferences.Editor getEditor() {
		return getSetting().edit();
	}
}
