/*
 * Holds a push server's address and port, read from XML by the Simple framework. Both elements are
 * optional, so a missing address stays null and a missing port stays 0.
 */
package com.hikvision.ivms8720.login.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**多模式地址
 * @ClassName: PushServer 
 */
@Root
public class PushServer {

	@Element(required=false)
	private  String PushServerAddr;
	
	/**
	 * Being an int, the port can never be null; a value of 0 also means the element was absent.
	 */
	@Element(required=false)
	private int PushServerPort;

	public String getPushServerAddr() {
		return PushServerAddr;
	}

	public void setPushServerAddr(String pushServerAddr) {
		PushServerAddr = pushServerAddr;
	}

	public int getPushServerPort() {
		return PushServerPort;
	}

	public void setPushServerPort(int pushServerPort) {
		PushServerPort = pushServerPort;
	}

	@Override
	public String toString() {
		return "PushServer [PushServerAddr=" + PushServerAddr
				+ ", PushServerPort=" + PushServerPort + "]";
	}

}
