/*
 * Simple XML node that only carries the optional File child, which is null when the element is
 * absent.
 */
package com.hikvision.ivms8720.playback.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Pack {
	@Element(required = false)
	private File File;

	public File getFile() {
		return File;
	}

	public void setFile(File file) {
		File = file;
	}

}
