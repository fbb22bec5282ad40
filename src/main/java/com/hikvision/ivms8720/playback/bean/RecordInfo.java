/*
 * Simple XML mapping of one record query result: counts and flags, a play URL for the whole list,
 * a query id, an error code and the list of RecordSegment entries. Every element is optional.
 * Absent int fields read as 0, and absent strings and the list stay null.
 */
package com.hikvision.ivms8720.playback.bean;

import java.util.LinkedList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class RecordInfo {
	@Element(required = false)
	private int SegmentCount;
	@Element(required = false)
	private int QueryType;
	@Element(required = false)
	private int bRecvAll;
	@Element(required = false)
	private String SegmentListPlayUrl;
	@Element(required = false)
	private String queryuuid;
	/**
	 * Expects a wrapping SegmentList element that holds the entries. When it is missing the field
	 * stays null rather than an empty list, so check it before iterating.
	 */
	@ElementList(required = false)
	private LinkedList<RecordSegment> SegmentList;
	@Element(required = false)
	private String ErrorCode;

	public int getQueryType() {
		return QueryType;
	}

	public void setQueryType(int queryType) {
		QueryType = queryType;
	}

	public int getbRecvAll() {
		return bRecvAll;
	}

	public void setbRecvAll(int bRecvAll) {
		this.bRecvAll = bRecvAll;
	}

	public int getSegmentCount() {
		return SegmentCount;
	}

	public void setSegmentCount(int segmentCount) {
		SegmentCount = segmentCount;
	}

	public String getSegmentListPlayUrl() {
		return SegmentListPlayUrl;
	}

	public void setSegmentListPlayUrl(String segmentListPlayUrl) {
		SegmentListPlayUrl = segmentListPlayUrl;
	}

	public LinkedList<RecordSegment> getSegmentList() {
		return SegmentList;
	}

	public void setSegmentList(LinkedList<RecordSegment> segmentList) {
		SegmentList = segmentList;
	}

	public String getQueryuuid() {
		return queryuuid;
	}

	public void setQueryuuid(String queryuuid) {
		this.queryuuid = queryuuid;
	}

	public String getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}

}
