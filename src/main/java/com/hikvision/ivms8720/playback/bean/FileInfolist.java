/*
 * Simple XML node holding at most one MagMessageNcgItem. Only a single Item element is mapped, and
 * a missing one leaves the field null.
 */
package com.hikvision.ivms8720.playback.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class FileInfolist {

	@Element(required = false)
	private MagMessageNcgItem Item;

	public MagMessageNcgItem getItem() {
		return Item;
	}

	public void setItem(MagMessageNcgItem item) {
		Item = item;
	}

}
