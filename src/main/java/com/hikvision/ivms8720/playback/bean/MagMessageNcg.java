/*
 * Read-only Simple XML node whose optional Params child stays null when absent.
 */
package com.hikvision.ivms8720.playback.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class MagMessageNcg {
	@Element(required = false)
	private Params Params;

	public Params getParams() {
		return Params;
	}

}
