/*
 * Every subclass becomes Database.currentActivity on each resume. The field keeps pointing at the
 * most recently resumed screen even after it pauses, since nothing here clears it.
 */
package com.mx.talbetia.lord.ui.activity;

import android.support.v4.app.FragmentActivity;

import com.mx.talbetia.lord.constant.Database;

/**
 * 界面基类，记录当前在前台的界面
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		Database.currentActivity = this;
	}
}
