/*
 * Turns a JSON response body into a T with Gson and passes it to the subclass's typed onSuccess.
 * Any parse error or null result goes to the typed onFail instead. The session-expiry check from
 * NetCallBackJson runs first on every successful response.
 */
package com.hikvision.ivms8720.common.asynchttp;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;

public abstract class GenericJSONHandler<T> extends NetCallBackJson {

    private Gson gson;

    private Type type;

    public GenericJSONHandler(Activity activity) {
        super(activity);
        gson = new Gson();
        // T is read from the direct superclass, so this works only for a subclass that fixes T,
        // such as new GenericJSONHandler<Foo>(activity){}, which gives Foo. A raw subclass makes
        // this cast throw.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]; // 得到泛型里的class类型对象
    }

    public abstract void onFail(int statusCode, Header[] headers,
                                String responseString, Exception e);

    public abstract void onSuccess(int statusCode, Header[] headers,
                                   String responseString, @NonNull T res);

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // The session-expiry check runs first. Parsing continues even after it has started the
        // login screen.
        super.onSuccess(statusCode, headers, responseString);
        T res = null;
        try {
            res = gson.fromJson(responseString, type);
        } catch (Exception e) {
            // A parse error is sent through onFailure, which wraps it and passes it to onFail.
            onFailure(statusCode, headers, responseString, e);
            return;
        }
        if (res == null) {
            onFailure(statusCode, headers, responseString, new RuntimeException("无法通过Gson得到T res"));
            return;
        }
        onSuccess(statusCode, headers, responseString, res);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        throwable.printStackTrace();
        // super is not called, so the network-error toast from NetCallBackJson is not shown for
        // this handler. The subclass's onFail decides what the user sees.
        onFail(statusCode, headers, responseString, new Exception(throwable));
    }

}
