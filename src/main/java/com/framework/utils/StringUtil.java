package com.framework.utils;

/**
 * Another name for {@link StringUtil2}.
 */
public class StringUtil extends StringUtil2 {
}
