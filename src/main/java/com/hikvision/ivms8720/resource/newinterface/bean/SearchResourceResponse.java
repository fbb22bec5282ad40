/*
 * Holds a resource search reply: a status, a description, and a Params block with a total count
 * and a list of SubResourceNodeBean nodes; accessors are plain get and set.
 */
package com.hikvision.ivms8720.resource.newinterface.bean;

import com.hikvision.ivms8720.resource.bean.SubResourceNodeBean;

import java.util.ArrayList;

public class SearchResourceResponse {

  private int Status;
  private String Description;
  /**
   * The field and the nested type share the name Params; Java reads it as the nested class in type
   * positions and as the field in expressions.
   */
  private Params Params;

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

  public Params getParams() {
    return Params;
  }

  public void setParams(Params params) {
    Params = params;
  }

  public static class Params {
    private int total;
    private ArrayList<SubResourceNodeBean> list;

    public int getTotal() {
      return total;
    }

    public void setTotal(int total) {
      this.total = total;
    }

    public ArrayList<SubResourceNodeBean> getList() {
      return list;
    }

    public void setList(ArrayList<SubResourceNodeBean> list) {
      this.list = list;
    }

  }
}
