/*
 * Declares one callback that receives an integer message code.
 */
package com.hikvision.ivms8720.common.component.play;

public interface IPlayCallBack {
	public void onMessageCallback(int i);
}
