package com.framework.handmark.pulltorefresh.library;

/**
 * Obfuscated name some callers use for {@link FirstAutoLoadListener}.
 */
public interface a extends FirstAutoLoadListener {
}
