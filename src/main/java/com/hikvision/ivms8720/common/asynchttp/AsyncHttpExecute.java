/*
 * Single shared entry point for the app's HTTP traffic, built on the loopj async client. The main
 * client sends https on port 443 through SSLCustomSocketFactory and keeps a persistent cookie
 * store. The cookie store is also placed on any SyncHttpClient passed in, so session cookies carry
 * across both kinds of call. Some requests are sent as form parameters; others wrap a command
 * number and a params string into a MagMessage XML body with fixed headers. XML replies can be
 * turned into beans with Simple XML's Persister.
 */
package com.hikvision.ivms8720.common.asynchttp;

import android.content.Context;
import android.text.TextUtils;

import com.framework.utils.StringUtil2;
import com.hikvision.ivms8720.app.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.simpleframework.xml.core.Persister;

public class AsyncHttpExecute {

    /**
     * Built eagerly when the class loads, so the first reference to the class already reaches
     * MyApplication's context and reads the trust store.
     */
    private static AsyncHttpExecute instance = new AsyncHttpExecute();

    /**
     * A default client with no custom scheme, cookie store or timeout. Only executeHttpPost uses
     * it.
     */
    private AsyncHttpClient clientHttp;

    private AsyncHttpClient client;

    /**
     * A PersistentCookieStore backed by the application context. It is shared by client and by
     * every SyncHttpClient configured here.
     */
    private CookieStore cookieStore;

    private final static String STORE_ALIAS = "ivms8700";

    private final static String STORE_PASS = "<STORE_PASSWORD>";

    private KeyStore mStore;

    private SSLSocketFactory mSSLSocketFactory;

    // http
    private static final int TIME_OUT = 20000;
    /**
     * This value is passed to setMaxConnections, so it caps concurrent connections at 3 rather
     * than counting retries.
     */
    private static final int RETRIES = 3;

    private AsyncHttpExecute() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only an https scheme on port 443 is registered, and it uses the socket factory that
        // loads the bundled trust store.
        schemeRegistry.register(new Scheme("https", SSLCustomSocketFactory.getSocketFactory(MyApplication.getInstance().getApplicationContext()), 443));
        client = new AsyncHttpClient(schemeRegistry);
        clientHttp = new AsyncHttpClient();

        cookieStore = new PersistentCookieStore(MyApplication.getInstance().getApplicationContext());

        // If any of this configuration throws, the exception is printed and client keeps its
        // remaining defaults, but construction still completes.
        try {
            client.setCookieStore(cookieStore);
            client.setTimeout(TIME_OUT);
            client.setMaxConnections(RETRIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static AsyncHttpExecute getIns() {
        if (null == instance) {
            instance = new AsyncHttpExecute();
        }
        return instance;
    }

    /**
     * 传入bean类进行解析 Simple InsCxception:
     */
    public <T> T parser(String content, Class<T> obj) {
        // Returns null for blank content, a null class, or any encoding or parse error, and prints
        // the stack trace. The text is turned into UTF-8 bytes and read back through a UTF-8
        // reader.
        Persister serializer;
        try {
            if (StringUtil2.isBlank(content) || obj == null) {
                return null;
            }
            serializer = new Persister();
            return serializer
                    .read(obj, new InputStreamReader(new ByteArrayInputStream(
                            content.getBytes("UTF-8")), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Like parser, but any exception yields null without being logged.
     */
    public <T> T genericParse(String content, Class<T> obj) {
        try {
            if (StringUtil2.isBlank(content)) {
                return null;
            }
            Persister serializer = new Persister();
            return serializer
                    .read(obj, new InputStreamReader(new ByteArrayInputStream(
                            content.getBytes("UTF-8")), "utf-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null handler means nothing is sent. Otherwise the post goes through client with no body.
     */
    public void execute(String url, AsyncHttpResponseHandler handler) {
        if (handler == null) {
            return;
        }
        try {
            client.post(url, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If params or handler is null, nothing is sent and no callback ever fires.
     */
    public void execute(String url, RequestParams params,
                        AsyncHttpResponseHandler handler) {
        if (params != null && handler != null) {
            try {
                client.post(url, params, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the form entity itself so it can send an explicit charset=utf-8 content type, using
     * the application as the request context.
     */
    public void executeUTF8(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        if (params != null && handler != null) {
            try {
                HttpEntity entity = params.getEntity(handler);
                client.post(MyApplication.getInstance(), url, entity, "application/x-www-form-urlencoded; charset=utf-8", handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Goes through clientHttp rather than the https client, and also skips the request when url is
     * empty.
     */
    public void executeHttpPost(String url, RequestParams params,
                                AsyncHttpResponseHandler handler) {
        if (params != null && handler != null && !TextUtils.isEmpty(url)) {
            try {
                clientHttp.post(url, params, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The mClient argument only has to be non-null. A fresh SyncHttpClient with the https scheme,
     * shared cookies, timeout and connection cap sends the post. Being synchronous, it blocks the
     * calling thread until the handler has run.
     */
    public void execute(String url, RequestParams params,
                        AsyncHttpResponseHandler handler, SyncHttpClient mClient) {
        if (params != null && handler != null && mClient != null) {
            try {
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("https", SSLCustomSocketFactory.getSocketFactory(MyApplication.getInstance().getApplicationContext()), 443));
                mClient = new SyncHttpClient(schemeRegistry);
                mClient.setCookieStore(cookieStore);
                mClient.setTimeout(TIME_OUT);
                mClient.setMaxConnections(RETRIES);
                mClient.post(url, params, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Configures the caller's own client in place (shared cookies, SecureSocketFactory, timeout,
     * connection cap) and posts with no body. These settings stay on mClient after the call.
     */
    public void execute(String url, AsyncHttpResponseHandler handler,
                        SyncHttpClient mClient) {
        if (handler != null && mClient != null) {
            try {
                mClient.setCookieStore(cookieStore);
                SSLSocketFactory sslSocketFactory = new SecureSocketFactory(
                        mStore, STORE_ALIAS);
                // 不校验主机名
                sslSocketFactory
                        .setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
                mClient.setSSLSocketFactory(sslSocketFactory);
                mClient.setTimeout(TIME_OUT);
                mClient.setMaxConnections(RETRIES);
                mClient.post(url, handler);
            } catch (

                    Exception e

                    )

            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Exceptions from get are swallowed without logging, and the handler is not called.
     */
    public void get(String url,AsyncHttpResponseHandler asyncHttpResponseHandler){
        try {
            client.get(url, asyncHttpResponseHandler);
        } catch (Exception e) {
        }
    }

    /**
     * Wraps command and params in MagMessage XML and configures the caller's client in place
     * before posting. If getSocketFactory returns null, the next call throws inside the try, so
     * nothing is sent and the handler is never called.
     */
    public void execute(Context context, String url, int command,
                        String params, AsyncHttpResponseHandler handler,
                        SyncHttpClient mClient) {
        String magXml = packageMagXml(command, params);
        try {
            mClient.setCookieStore(cookieStore);
            SSLSocketFactory sslSocketFactory = SSLCustomSocketFactory.getSocketFactory(context);
            // 不校验主机名
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
            mClient.setSSLSocketFactory(sslSocketFactory);
            mClient.setTimeout(TIME_OUT);
            mClient.setMaxConnections(RETRIES);
            // contentType is passed as null, so the Content-Type header comes from createHeaders.
            mClient.post(context, url, createHeaders(), createEntity(magXml),
                    null, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same MagMessage body and headers as the overload above, but sent through the shared client.
     */
    public void execute(Context context, String url, int command,
                        String params, AsyncHttpResponseHandler handler) {
        String magXml = packageMagXml(command, params);
        try {
            client.post(context, url, createHeaders(), createEntity(magXml),
                    null, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always two headers: Keep-Alive and a UTF-8 form Content-Type. The result is null only if
     * building the array throws.
     */
    protected Header[] createHeaders() {
        Header[] headers = null;
        try {

            ArrayList<Header> list = new ArrayList<Header>();
            list.add(new BasicHeader("Connection", "Keep-Alive"));
            list.add(new BasicHeader("Content-Type",
                    "application/x-www-urlencoded; charset=UTF-8"));

            headers = list.toArray(new Header[list.size()]);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }

    /**
     * Version, Sequence and CommandType are fixed, and params is appended unescaped, so it must
     * already be valid XML; a null params becomes the text null. Example: command 5 with params
     * <A>1</A> gives
     * <MagMessage><Version>0.1</Version><Sequence>1</Sequence><CommandType>0</CommandType><Command>5</Command><Params><A>1</A></Params></MagMessage>.
     */
    protected String packageMagXml(int command, String params) {
        StringBuffer sb = new StringBuffer();
        sb.append("<MagMessage>");
        sb.append("<Version>").append(0.1).append("</Version>");
        sb.append("<Sequence>").append(1).append("</Sequence>");
        sb.append("<CommandType>").append(0).append("</CommandType>");
        sb.append("<Command>").append(command).append("</Command>");
        sb.append("<Params>").append(params).append("</Params>");
        sb.append("</MagMessage>");
        return sb.toString();
    }

    public String getMagXml(int command, String params) {
        return packageMagXml(command, params);
    }

    /**
     * Blank content, or an encoding error, returns a null entity, so the post then carries no
     * body.
     */
    protected HttpEntity createEntity(String content) {
        ByteArrayEntity entity = null;
        if (!StringUtil2.isBlank(content))
            try {
                byte[] data = content.getBytes("utf-8");
                entity = new ByteArrayEntity(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return entity;
    }

}
