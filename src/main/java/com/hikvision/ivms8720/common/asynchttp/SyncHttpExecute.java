/*
 * Sends HTTP POST requests through one shared instance and turns XML replies into objects. The
 * constructor builds a blocking SyncHttpClient and a plain AsyncHttpClient. The blocking client's
 * https scheme on port 443 uses the socket factory from SSLCustomSocketFactory. Both clients share
 * one cookie store, so a cookie set by any request is sent by later ones, including requests on
 * caller-supplied clients, which get that same store. The command overloads wrap a command code
 * and parameter text in a MagMessage XML body through packageMagXml and createEntity. parser reads
 * replies back into typed objects.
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
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.simpleframework.xml.core.Persister;

public class SyncHttpExecute {
	/**
	 * Built eagerly at class load, so the constructor runs before getIns is first called and needs
	 * MyApplication's instance to exist by then.
	 */
	private static SyncHttpExecute ins = new SyncHttpExecute();

	private AsyncHttpClient client;
	private AsyncHttpClient clientHttp;
	private KeyStore mStore;
	private CookieStore cookieStore;
	
	/**
	 * Milliseconds: 20 seconds for both clients and for every caller-supplied client.
	 */
	private final static int TIME_OUT = 20000;
	/**
	 * Passed only to setMaxConnections, so it caps concurrent connections per client at 3.
	 */
	private final static int RETRIES = 3;
	private static final String STORE_ALIAS = "ivms8700";
	private static final String STORE_PASS = "<keystore-password>";
	private SSLSocketFactory mSSLSocketFactory;
	
	private SyncHttpExecute() {
        SchemeRegistry s = new SchemeRegistry();
        s.register(new Scheme("https", SSLCustomSocketFactory.getSocketFactory(MyApplication.getInstance().getApplicationContext()), 443));
        
		// SyncHttpClient runs the request and the handler on the calling thread, so every execute
		// overload that uses client blocks until the response has been handled.
		client = new SyncHttpClient(s);
		cookieStore = new PersistentCookieStore(MyApplication.getInstance().getApplicationContext());
		client.setCookieStore(cookieStore);
		client.setTimeout(TIME_OUT);
		client.setMaxConnections(RETRIES);
		// Uses the library's default schemes. Only executeHttpPost sends through this client, and
		// it returns before the response arrives.
		clientHttp = new AsyncHttpClient();
		try {
			clientHttp.setCookieStore(cookieStore);
			clientHttp.setTimeout(TIME_OUT);
			clientHttp.setMaxConnections(RETRIES);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static SyncHttpExecute getIns() {
		if (ins == null) {
			ins = new SyncHttpExecute();
		}
		return ins;
	}

	/**
	 * Reads result with Simple XML's Persister into a new instance of c. Returns null for a blank
	 * string, a null class or any parse failure, which is only printed. For example,
	 * parser("<Foo/>", Foo.class) yields a Foo if Foo's annotations match.
	 */
	public Object parser(String result, Class<?> c) {
		Object obj = null;
		try {
			if (!StringUtil2.isBlank(result) && c != null) {
				Persister ps = new Persister();
				InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(result.getBytes("UTF-8")),
						"utf-8");
				obj = ps.read(c, reader);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Posts with no body on the shared blocking client. A null handler means nothing is sent and
	 * no error is raised.
	 */
	public void execute(String url, AsyncHttpResponseHandler httpHandler) {
		if (httpHandler != null) {
			try {
				client.post(url, httpHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Silently does nothing when paras or the handler is null.
	 */
	public void execute(String url, RequestParams paras, AsyncHttpResponseHandler httpHandler) {
		if (paras != null && httpHandler != null) {
			try {
				client.post(url, paras, httpHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the other overloads, this one also requires a non-empty url and goes through the
	 * non-blocking clientHttp.
	 */
	public void executeHttpPost(String url, RequestParams paras, AsyncHttpResponseHandler httpHandler) {
		if (paras != null && httpHandler != null && !TextUtils.isEmpty(url)) {
			try {
				clientHttp.post(url, paras, httpHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reconfigures the caller's client on every call before posting: shared cookie store, a fresh
	 * SecureSocketFactory built from mStore, the shared timeout and the connection cap.
	 */
	public void execute(String url, RequestParams paras, AsyncHttpResponseHandler httpHandler,SyncHttpClient client2) {
		if (paras != null && httpHandler != null && client2 != null) {
			try {
				client2.setCookieStore(cookieStore);
				SSLSocketFactory	mSSLSocketFactory= new SecureSocketFactory(mStore, STORE_PASS);
				mSSLSocketFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
				client2.setSSLSocketFactory(mSSLSocketFactory);
				client2.setTimeout(TIME_OUT);
				client2.setMaxConnections(RETRIES);
				client2.post(url, paras, httpHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Same setup as the overload above, but posts without parameters.
	 */
	public void execute(String url, AsyncHttpResponseHandler httpHandler,SyncHttpClient client2) {
		if (httpHandler != null && client2 != null) {
			try {
				client2.setCookieStore(cookieStore);
				SSLSocketFactory	mSSLSocketFactory= new SecureSocketFactory(mStore, STORE_PASS);
				mSSLSocketFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
				client2.setSSLSocketFactory(mSSLSocketFactory);
				client2.setTimeout(TIME_OUT);
				client2.setMaxConnections(RETRIES);
				client2.post(url, httpHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}
	/**
	 * A null client2 throws inside the try, so the failure is only printed and no request is sent.
	 * The socket factory here comes from SSLCustomSocketFactory for the given context, not from
	 * mStore.
	 */
	public void execute(Context context, String url, int commandCode, String paras, AsyncHttpResponseHandler httpHandler,SyncHttpClient client2) {
		String postEntity = packageMagXml(commandCode, paras);
		try {
			client2.setCookieStore(cookieStore);
			SSLSocketFactory mSSLSocketFactory = SSLCustomSocketFactory.getSocketFactory(context);
			mSSLSocketFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			client2.setSSLSocketFactory(mSSLSocketFactory);
			client2.setTimeout(TIME_OUT);
			client2.setMaxConnections(RETRIES);
			client2.post(context, url, createHeaders(), createEntity(postEntity), null, httpHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same XML body as above, sent on the shared client, whose https setup was fixed in the
	 * constructor.
	 */
	public void execute(Context context, String url, int commandCode, String paras, AsyncHttpResponseHandler httpHandler) {
		String postEntity = packageMagXml(commandCode, paras);
		try {
			client.post(context, url, createHeaders(), createEntity(postEntity), null, httpHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the three headers sent with every MagMessage post. It returns null only if building
	 * them throws.
	 */
	protected Header[] createHeaders() {
		List<BasicHeader> headers = new ArrayList<BasicHeader>();
		try {
			headers.add(new BasicHeader("Connection", "Keep-Alive"));
			headers.add(new BasicHeader("Content-Type", "application/x-www-urlencoded"));
			headers.add(new BasicHeader("; charset=", "UTF-8"));//设置编码为UTF-8
			return headers.toArray(new Header[headers.size()]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Version, Sequence and CommandType are fixed, and paras is inserted unescaped, so it must
	 * already be XML-safe. A null paras becomes the text "null". For example, commandCode 5 with
	 * "<a>1</a>" gives
	 * <MagMessage><Version>0.1</Version><Sequence>1</Sequence><CommandType>0</CommandType><Command>5</Command><Params><a>1</a></Params></MagMessage>.
	 */
	protected String packageMagXml(int commandCode, String paras) {
		StringBuffer sb = new StringBuffer();
		sb.append("<MagMessage>");
		sb.append("<Version>").append(0.1).append("</Version>");
		sb.append("<Sequence>").append(1).append("</Sequence>");
		sb.append("<CommandType>").append(0).append("</CommandType>");
		sb.append("<Command>").append(commandCode).append("</Command>");
		sb.append("<Params>").append(paras).append("</Params>");
		sb.append("</MagMessage>");
		return sb.toString();
	}

	/**
	 * Returns null for a blank parameter, so the post goes out with no body. Output from
	 * packageMagXml is never blank, so command posts always get an entity.
	 */
	protected HttpEntity createEntity(String param) {
		HttpEntity entity = null;
		if (!StringUtil2.isBlank(param)) {
			try {
				byte[] bytes = param.getBytes("utf-8");
				entity = new ByteArrayEntity(bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return entity;
	}
	
}
