/*
 * Response envelope mapped by Simple XML, with Status, Description and a Params element parsed
 * into a DeviceInfo. The @Root annotation lets it stand as the top element of a document.
 */
package com.hikvision.ivms8720.live.business;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class DeviceInfoBody {
    @Element(required = false)
    private int Status;

    @Element(required = false)
    private String Description;

    /**
     * This is null if Params is missing from the response, so guard against it before using device
     * fields.
     */
    @Element(required = false)
    private DeviceInfo Params;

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

    public DeviceInfo getParams() {
        return Params;
    }

    public void setParams(DeviceInfo params) {
        this.Params = params;
    }

    @Override
    public String toString() {
        // Nests DeviceInfo's short toString, which leaves out the credentials and address.
        return "DeviceInfoBody [Status=" + Status + ", Description=" + Description + ", Params=" + Params + "]";
    }


}
