/*
 * Tests whether a whole string consists only of characters from one fixed class, using precompiled
 * patterns shared by every call.
 */
package com.framework.utils;

import java.util.regex.Pattern;

/**
 * Whole-string character class checks. Each is false for null and "".
 */
public class StringChecker {

    private static final Pattern DIGITS = Pattern.compile("[0-9]+");
    private static final Pattern UPPER = Pattern.compile("[A-Z]+");
    private static final Pattern LOWER = Pattern.compile("[a-z]+");
    /**
     * Anything that is not an ASCII letter or digit counts here, including spaces and non-ASCII
     * letters such as Chinese characters.
     */
    private static final Pattern SYMBOLS = Pattern.compile("[^A-Za-z0-9]+");
    /**
     * Covers only the range u4e00 to u9fa5, so Chinese characters outside it make the check fail.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]+");
    private static final Pattern ALNUM_CHINESE_PUNCT = Pattern.compile(
            "[A-Za-z0-9\\u4e00-\\u9fa5\\u3000-\\u303f\\uff00-\\uffef\\u2018\\u2019\\u201c\\u201d\\u2026\\u2014\\s,.!?;:]+");

    public static boolean isAllDigits(String str) {
        return matches(DIGITS, str);
    }

    public static boolean isAllUpperCase(String str) {
        return matches(UPPER, str);
    }

    public static boolean isAllLowerCase(String str) {
        return matches(LOWER, str);
    }

    public static boolean isSymbolsOnly(String str) {
        return matches(SYMBOLS, str);
    }

    public static boolean isAllChinese(String str) {
        return matches(CHINESE, str);
    }

    /**
     * Letters, digits, Chinese characters, Chinese/full-width punctuation and plain , . ! ? ; :
     * and white space.
     */
    public static boolean isAlnumOrChinesePunct(String str) {
        return matches(ALNUM_CHINESE_PUNCT, str);
    }

    private static boolean matches(Pattern pattern, String str) {
        // matches() needs the whole string to fit, and the + in every pattern makes "" fail; the
        // null test comes first so that no matcher is built for null.
        return str != null && pattern.matcher(str).matches();
    }
}
