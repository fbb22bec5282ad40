/*
 * Response envelope mapped by Simple XML: a Status code, a Description text and a Params element
 * parsed into a CameraInfo. The @Root annotation lets it stand as the top element of a document,
 * while CameraInfo sits nested inside it.
 */
package com.hikvision.ivms8720.live.business;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CameraInfoBody {
    @Element(required = false)
    private int Status;

    @Element(required = false)
    private String Description;

    /**
     * This is null when the response has no Params element, so check it before reading any camera
     * fields.
     */
    @Element(required = false)
    private CameraInfo Params;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public CameraInfo getParams() {
        return Params;
    }

    public void setParams(CameraInfo params) {
        this.Params = params;
    }

    @Override
    public String toString() {
        // Embeds the output of CameraInfo's own toString, or null when Params is missing.
        return "CameraInfoBody [Status=" + Status + ", Description=" + Description + ", Params=" + Params + "]";
    }


}
