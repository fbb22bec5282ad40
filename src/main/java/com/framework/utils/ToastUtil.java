package com.framework.utils;

import com.framework.base.ToastUtils;

/**
 * Another name for {@link ToastUtils}.
 */
public class ToastUtil extends ToastUtils {
}
