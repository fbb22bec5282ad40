/*
 * An XML message with root element MagMessage, built for sending. It carries a version, sequence,
 * command type and command, plus a nested Params element filled from RegistReqMagData. Simple uses
 * each field name as the element name, so the capitalised names are the element names in the XML.
 */
package com.hikvision.ivms8720.login.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="MagMessage")
public class RegistMAGRequest {
	
	/**
	 * Every element here is required by default, so each String field must be set before this
	 * object is written.
	 */
	@Element
	private String Version;
	
	@Element
	private String Sequence;
	
	@Element
	private String CommandType;
	
	@Element
	private String Command;
	
	/**
	 * Written as a nested element whose children are the RegistReqMagData fields.
	 */
	@Element
	private RegistReqMagData Params;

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

	public RegistReqMagData getParams() {
		return Params;
	}

	public void setParams(RegistReqMagData params) {
		Params = params;
	}

	@Override
	public String toString() {
		return "RegistMAGRequest [Version=" + Version + ", Sequence="
				+ Sequence + ", CommandType=" + CommandType + ", Command="
				+ Command + ", Params=" + Params + "]";
	}

}
