// Stand-in for the vendor cloud video SDK's login request (com.videogo.openapi.bean.req), written
// from its callers.
package com.videogo.openapi.bean.req;

public class LoginInfo {
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
