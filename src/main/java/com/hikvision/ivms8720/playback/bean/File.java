/*
 * Simple XML binding node between Pack and FileInfolist. Its single optional child stays null when
 * the element is absent from the parsed document.
 */
package com.hikvision.ivms8720.playback.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class File {
	@Element(required = false)
	private FileInfolist FileInfolist;

	public FileInfolist getFileInfolist() {
		return FileInfolist;
	}

	public void setFileInfolist(FileInfolist fileInfolist) {
		FileInfolist = fileInfolist;
	}

}
