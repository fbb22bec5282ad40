// Stand-in for the vendor cloud video SDK's API reply parser (com.videogo.openapi.model), written
// from its users, which subclass it anonymously and call paserCode.
package com.videogo.openapi.model;

public abstract class ApiResponse extends BaseResponse {
}
