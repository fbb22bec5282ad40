// Stand-in for the vendor cloud video SDK's REST helper (com.videogo.openapi.RestfulUtils), written
// from its callers. The stand-in cloud serves no REST paths of its own, so every request is answered
// as an unknown API; the request's @HttpParam fields are checked the way a form post would read them.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;

import java.lang.reflect.Field;

public class RestfulUtils {

    private static RestfulUtils sInstance;

    public static synchronized RestfulUtils getInstance() {
        if (sInstance == null) {
            sInstance = new RestfulUtils();
        }
        return sInstance;
    }

    public Object post(BaseInfo request, String path, ApiResponse response) throws BaseException {
        if (request == null || path == null || response == null) {
            throw new BaseException("request is incomplete", EzvizAPI.ERROR_PARAM);
        }
        for (Field field : request.getClass().getDeclaredFields()) {
            if (field.getAnnotation(HttpParam.class) != null) {
                field.setAccessible(true);
                try {
                    if (field.get(request) == null) {
                        throw new BaseException("parameter " + field.getAnnotation(HttpParam.class).name()
                                + " is missing", EzvizAPI.ERROR_PARAM);
                    }
                } catch (IllegalAccessException e) {
                    throw new BaseException("parameter cannot be read", EzvizAPI.ERROR_PARAM);
                }
            }
        }
        throw new BaseException("no such API: " + path, EzvizAPI.ERROR_API_NOT_FOUND);
    }
}
