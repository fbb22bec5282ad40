/*
 * Maps the Params element of an XML record query reply with Simple XML. Both elements are
 * optional: when absent, BComplete stays 0 and Messages stays null.
 */
package com.hikvision.ivms8720.playback.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The Params of a cascaded (NCG) record query reply: whether the result is complete and one
 * Message per recording.
 */
@Root
public class Params {

	@Element(required = false)
	private int BComplete;

	/**
	 * inline means the Message elements sit directly under Params, with no wrapping list element.
	 */
	@ElementList(inline = true, entry = "Message", required = false)
	private List<Message> Messages;

	public int getBComplete() {
		return BComplete;
	}

	public List<Message> getMessages() {
		return Messages;
	}

}
