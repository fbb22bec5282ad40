/*
 * Reports an asynchronous result: a typed response on success, a network state on failure.
 */
package com.framework.base;

import com.hikvision.ivms8720.common.constant.CommonConstant;

/**
 * 回调接口
 */
public interface ResultCallback<T> {
	void onSuccess(T response);

	void onFailure(CommonConstant.NetCallbackState netCallbackState);
}
