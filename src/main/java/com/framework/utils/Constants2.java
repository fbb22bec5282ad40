/*
 * Holds one public boolean constant, which is always true.
 */
package com.framework.utils;

public class Constants2 {

    public static final boolean TRUE_FLAG = true;
}
