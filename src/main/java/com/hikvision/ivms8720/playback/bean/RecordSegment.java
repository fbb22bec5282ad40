/*
 * One recorded segment parsed from XML, with begin and end times as strings, record type, media
 * data length, lock flag and play URL. It also has a playing flag that exists only in memory.
 */
package com.hikvision.ivms8720.playback.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class RecordSegment {

	@Element(required = false)
	private String BeginTime;
	@Element(required = false)
	private String EndTime;
	@Element(required = false)
	private int RecordType;
	/**
	 * A long, so lengths beyond the int range parse without overflow. An absent element reads as
	 * 0.
	 */
	@Element(required = false)
	private long MediaDataLen;
	/**
	 * An int flag rather than a boolean; an absent element reads as 0.
	 */
	@Element(required = false)
	private int IsLocked;
	@Element(required = false)
	private String PlayURL;
	
	/**
	 * Not annotated, so Simple XML neither reads nor writes it. It starts false for every parsed
	 * segment and changes only through setPlaying.
	 */
	private boolean isPlaying = false;

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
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

	public long getMediaDataLen() {
		return MediaDataLen;
	}

	public void setMediaDataLen(long mediaDataLen) {
		MediaDataLen = mediaDataLen;
	}

	public int getIsLocked() {
		return IsLocked;
	}

	public void setIsLocked(int isLocked) {
		IsLocked = isLocked;
	}

	public String getPlayURL() {
		return PlayURL;
	}

	public void setPlayURL(String playURL) {
		PlayURL = playURL;
	}

}
