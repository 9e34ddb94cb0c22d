/*
 * Process-wide values that stay mutable: the test helpers reassign both at runtime.
 */
package com.mx.talbetia.lord.constant;

public class Constant {
	public static String UID = ""; // 登录用户 id
	public static String SERVER_URL = "http://localhost:8090/"; // 服务器地址，默认指向本机
}
