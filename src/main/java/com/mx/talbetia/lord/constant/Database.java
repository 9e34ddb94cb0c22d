/*
 * Static state shared across screens. Only USER_MAP starts initialised, so readers such as the
 * cart adapter rely on other code creating the lists and maps first. isCheckedMap and
 * isCheckedMapID are keyed by list position, so they must be rekeyed whenever a row is removed.
 */
package com.mx.talbetia.lord.constant;

import android.app.Activity;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局数据
 */
public class Database {
	public static Activity currentActivity; // 当前在前台的界面
	public static HashMap<String, String> USER_MAP = new HashMap<String, String>(); // 登录用户信息，含 "token"
	public static ArrayList<LinkedHashTreeMap<String, String>> SHOPCAR_LIST; // 购物车商品，值均为字符串
	public static HashMap<String, Boolean> isCheckedMap; // 按列表位置记录是否选中
	public static HashMap<String, String> isCheckedMapID; // 选中的列表位置
	// 分类树：每一项的 "children" 是下一级列表
	public static ArrayList<LinkedHashTreeMap<String, ArrayList<LinkedHashTreeMap<String, Object>>>> TYPE_LIST;
}
