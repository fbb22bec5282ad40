// Stand-in for the vendor cloud video SDK's request base class (com.videogo.openapi.bean), written
// from its users: requests subclass it with @HttpParam fields.
package com.videogo.openapi.bean;

public class BaseInfo {
}
