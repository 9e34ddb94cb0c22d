/*
 * All four fields are static, so every instance's setNetWorkParameter overwrites the single shared
 * set that readers see.
 */
package com.mx.talbetia.lord.common.util;

import android.view.View;

import java.util.List;

/**
 * 记录界面最近一次的网络状态
 */
public class UnNetWork {
	public static View view;
	public static int layout;
	public static List<?> list;
	public static int type;

	public void setNetWorkParameter(View view, int layout, List<?> list, int type) {
		UnNetWork.view = view;
		UnNetWork.layout = layout;
		UnNetWork.list = list;
		UnNetWork.type = type;
	}
}
