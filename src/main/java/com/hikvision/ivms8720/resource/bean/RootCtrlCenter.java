/*
 * Maps the root node of the resource tree from XML with Simple XML. strict = false lets the reply
 * carry elements not mapped here. Every mapped element is optional, so id stays 0 and the strings
 * stay null when they are absent.
 */
package com.hikvision.ivms8720.resource.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root node of the resource tree (the control centre), the Params of a getRootNodeBySyscode reply.
 */
@Root(strict = false)
public class RootCtrlCenter {

	@Element(required = false)
	private int id;

	@Element(required = false)
	private String name;

	@Element(required = false)
	private String nodeType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	@Override
	public String toString() {
		// Lists all three fields; null strings print as "null".
		return "RootCtrlCenter [id=" + id + ", name=" + name + ", nodeType=" + nodeType + "]";
	}
}
