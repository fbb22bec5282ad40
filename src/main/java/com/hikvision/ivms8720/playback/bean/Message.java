/*
 * Root of the Message document. Parsing walks Pack, then File, FileInfolist and one item, and each
 * level is optional and null when missing.
 */
package com.hikvision.ivms8720.playback.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Message")
public class Message {
	@Element(required = false)
	private Pack Pack;

	public Pack getPack() {
		return Pack;
	}

	public void setPack(Pack pack) {
		Pack = pack;
	}

}
