/*
 * The reply to a MagMessage request, parsed from XML with the same root name. It has the same
 * header fields as RegistMAGRequest, plus an integer Status and a Params block read into
 * RegistRespMagData.
 */
package com.hikvision.ivms8720.login.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="MagMessage")
public class RegistMAGResponse {
	
	@Element
	private String Version;
	
	@Element
	private String Sequence;
	
	@Element
	private String CommandType;
	
	@Element
	private String Command;
	
	/**
	 * Status is required and typed int, so a reply without a Status element, or with a non-numeric
	 * one, fails to parse instead of defaulting to 0.
	 */
	@Element
	private int Status;
	
	/**
	 * Params is required as well, so a reply that has no Params block is rejected when it is read.
	 */
	@Element
	private RegistRespMagData Params;

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getSequence() {
		return Sequence;
	}

	public void setSequence(String sequence) {
		Sequence = sequence;
	}

	public String getCommandType() {
		return CommandType;
	}

	public void setCommandType(String commandType) {
		CommandType = commandType;
	}

	public String getCommand() {
		return Command;
	}

	public void setCommand(String command) {
		Command = command;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public RegistRespMagData getParams() {
		return Params;
	}

	public void setParams(RegistRespMagData params) {
		Params = params;
	}

	@Override
	public String toString() {
		// The nested Params text comes from RegistRespMagData.toString.
		return "RegistMAGResponse [Version=" + Version + ", Sequence="
				+ Sequence + ", CommandType=" + CommandType + ", Command="
				+ Command + ", Status=" + Status + ", Params=" + Params + "]";
	}
	
}
