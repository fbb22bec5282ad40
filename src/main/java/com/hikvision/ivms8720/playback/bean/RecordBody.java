/*
 * Envelope for a record query answer: a completion flag plus the QueryResult payload as a
 * RecordInfo, both optional.
 */
package com.hikvision.ivms8720.playback.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class RecordBody {

	/**
	 * Primitive, so a missing BComplete element leaves it at 0 rather than null.
	 */
	@Element(required = false)
	private int BComplete;
	@Element(required = false)
	private RecordInfo QueryResult;

	public int getBComplete() {
		return BComplete;
	}

	public void setBComplete(int bComplete) {
		BComplete = bComplete;
	}

	public RecordInfo getQueryResult() {
		return QueryResult;
	}

	public void setQueryResult(RecordInfo queryResult) {
		QueryResult = queryResult;
	}
}
