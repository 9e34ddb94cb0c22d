/*
 * Converts full-width characters to half width, one character at a time, in a copy of the string.
 */
package com.mx.talbetia.lord.common.util;

public class TextViewUtil {

	/**
	 * 全角字符转为半角，适合单行 TextView 显示
	 */
	public static String StringFilter(String str) {
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				// Full-width forms U+FF01 to U+FF5E sit exactly 0xFEE0 above ASCII 0x21 to 0x7E,
				// so 'Ａ' (U+FF21) becomes 'A' (U+0041).
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}
