/*
 * Builds an Apache HttpClient SSL socket factory whose trust store is loaded from the bundled raw
 * resource with a fixed password. It uses the platform's default keystore type. The constructor is
 * private, so getSocketFactory is the only way to get an instance, and it returns null if loading
 * or construction fails with any of the checked exceptions it catches.
 */
package com.hikvision.ivms8720.common.asynchttp;

import android.content.Context;

import com.hikvision.ivms8720.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLCustomSocketFactory extends SSLSocketFactoryEX {

    // 证书密码
    private static final String KEY_PASS = "<KEYSTORE_PASSWORD>";

    /**
     * Creates a new SSL Socket Factory with the given KeyStore.
     *
     * @param truststore A KeyStore to create the SSL Socket Factory in context of
     * @throws NoSuchAlgorithmException  NoSuchAlgorithmException.
     * @throws KeyManagementException    KeyManagementException.
     * @throws KeyStoreException         KeyStoreException.
     * @throws UnrecoverableKeyException UnrecoverableKeyException.
     */
    private SSLCustomSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
    }

    public static org.apache.http.conn.ssl.SSLSocketFactory getSocketFactory(Context ctx) {
        InputStream inputStream = null;
        KeyStore trustStore;
        try {
            // openRawResource throws an unchecked exception when the resource is missing. None of
            // the catch blocks below handle it, so it reaches the caller.
            inputStream = ctx.getResources().openRawResource(R.raw.ivms8720);
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            try {
                // Errors from an unknown algorithm or a bad certificate are only printed here, and
                // the factory is still built from the store as it stands.
                trustStore.load(inputStream, KEY_PASS.toCharArray());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in this finally block and again in the outer one.
                inputStream.close();
            }
            // SSLSocketFactoryEX receives the loaded store as its trust store.
            return new SSLCustomSocketFactory(trustStore);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after one of the caught exceptions. Callers receive null instead of a
        // factory.
        return null;

    }
}
