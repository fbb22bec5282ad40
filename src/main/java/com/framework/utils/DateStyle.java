/*
 * Named date patterns; DD gives a year-month-day string, which Logger uses for its per-day file
 * names.
 */
package com.framework.utils;

/**
 * Date patterns for {@link Logger#formatNow(String)}.
 */
public enum DateStyle {

    DD("yyyy-MM-dd");

    private final String pattern;

    DateStyle(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }
}
