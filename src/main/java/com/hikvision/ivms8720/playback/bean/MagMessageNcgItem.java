/*
 * Simple XML leaf for one item reached through Message, Pack, File and FileInfolist: a name, a
 * begin and an end time kept as raw strings, and a record type. Every element is optional, so
 * missing strings stay null.
 */
package com.hikvision.ivms8720.playback.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class MagMessageNcgItem {

	@Element(required = false)
	private String Name;
	@Element(required = false)
	private String BeginTime;
	@Element(required = false)
	private String EndTime;
	/**
	 * A primitive int, so an absent RecordType reads as 0 and cannot be told apart from an
	 * explicit 0.
	 */
	@Element(required = false)
	private int RecordType;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public int getRecordType() {
		return RecordType;
	}

	public void setRecordType(int recordType) {
		RecordType = recordType;
	}

}
