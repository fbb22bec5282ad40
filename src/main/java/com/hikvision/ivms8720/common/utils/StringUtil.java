/*
 * Substitutes a fallback for a null string: the two-argument form prefers the replacement, and
 * both fall back to the text NULL; non-null input, even empty, passes through.
 */
package com.hikvision.ivms8720.common.utils;

public class StringUtil {

    /**
     * 如果输入的内容为空，则用replace进行替换，replace也为空时用NULL替换
     */
    public static String replaceNull(String source, String replace) {
		if (null==source) {
			if (null!=replace) {
				source = replace;
			} else {
				source = "NULL";				
			}
		}
		return source;
	}

    /**
     * 如果输入的内容为空，则用NULL进行替换
     */
    public static String replaceNull(String source) {
        if (null==source) {
            source = "NULL";
        }
        return source;
    }
}
