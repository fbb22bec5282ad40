/*
 * Simple XML mapping for a reply carrying a status code, a description and a RootCtrlCenter
 * payload; every element is optional, so one missing from the XML leaves Status at 0 and the
 * others at null.
 */
package com.hikvision.ivms8720.resource.newinterface.bean;

import com.hikvision.ivms8720.resource.bean.RootCtrlCenter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ControlUnitBody {
  @Element(required = false)
  private int Status;

  @Element(required = false)
  private String Description;

  @Element(required = false)
  private RootCtrlCenter Params;

  public int getStatus() {
    return Status;
  }

  public void setStatus(int status) {
    Status = status;
  }

  public String getDescription() {
    return Description;
  }

  public void setDescription(String description) {
    Description = description;
  }

  public RootCtrlCenter getParams() {
    return Params;
  }

  public void setParams(RootCtrlCenter params) {
    Params = params;
  }

  /**
   * String concatenation prints null for an absent Description or Params, so this never throws on
   * a partly filled body.
   */
  @Override
  public String toString() {
    return "ControlUnitBody [Status=" + Status + ", Description=" + Description + ", Params="
        + Params + "]";
  }
}
