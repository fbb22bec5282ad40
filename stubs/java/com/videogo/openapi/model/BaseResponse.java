// Stand-in for the vendor cloud video SDK's response parser base (com.videogo.openapi.model),
// written from its subclasses: a reply is {"result":{"code":..,"msg":..,"data":..},...}, and a
// code other than 200 becomes a BaseException.
package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {

    public static final int CODE_SUCCESS = 200;

    public abstract Object paser(String result) throws BaseException, JSONException;

    protected boolean paserCode(String result) throws BaseException, JSONException {
        JSONObject json = new JSONObject(result).getJSONObject("result");
        int code = json.optInt("code", -1);
        if (code != CODE_SUCCESS) {
            throw new BaseException(json.optString("msg", "request failed"), code);
        }
        return true;
    }
}
