/*
 * Builds an SSLContext whose only trust manager is StoreTrustManager over the given KeyStore,
 * optionally with key managers from that same store, and routes both createSocket overloads of the
 * Apache factory through it. The parent constructor also receives the store, but the sockets come
 * from sslContext, so its trust rule is the one applied. getConnectionSocketFactory hands the same
 * context to code outside HttpClient.
 */
package com.hikvision.ivms8720.common.asynchttp;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSLSocketFactory：信任证书库中的证书（证书本身在库中，或签发链可由库中证书验证），不校验主机名。
 */
public class SSLSocketFactoryEX extends SSLSocketFactory {

    /**
     * Initialised after super(truststore) returns and before the constructor body runs, so it
     * exists when init is called below; TLS is the protocol constant inherited from the Apache
     * factory.
     */
    private final SSLContext sslContext = SSLContext.getInstance(TLS);

    public SSLSocketFactoryEX(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        // Public form without client keys; the two-argument form is protected, so a subclass such
        // as SecureSocketFactory supplies the password.
        this(truststore, null);
    }

    /**
     * @param keyPassword 证书库中客户端私钥的密码，为 null 时不带客户端证书
     */
    protected SSLSocketFactoryEX(KeyStore truststore, String keyPassword) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        KeyManager[] keyManagers = null;
        // Both a store and a password are required; otherwise keyManagers stays null and no client
        // key material comes from this class.
        if (truststore != null && keyPassword != null) {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The password unlocks the store's private key entries; a wrong one fails here with
            // UnrecoverableKeyException, so construction fails rather than a later handshake.
            kmf.init(truststore, keyPassword.toCharArray());
            keyManagers = kmf.getKeyManagers();
        }
        sslContext.init(keyManagers, new TrustManager[]{new StoreTrustManager(truststore)}, null);
        setHostnameVerifier(ALLOW_ALL_HOSTNAME_VERIFIER);
    }

    /** The same trust for plain HTTPS connections (HttpsURLConnection, as the image loader opens). */
    public javax.net.ssl.SSLSocketFactory getConnectionSocketFactory() {
        return sslContext.getSocketFactory();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Both overloads must go through sslContext; otherwise the parent's own context would
        // decide trust for those sockets.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    /**
     * 服务器证书本身在证书库里，或证书链可由证书库中的证书验证，即信任
     */
    private static class StoreTrustManager implements X509TrustManager {

        /**
         * Certificates of the store's entries, matched against the leaf by X509Certificate
         * equality, which compares encoded forms.
         */
        private final List<X509Certificate> trusted = new ArrayList<X509Certificate>();

        /**
         * Default-algorithm trust manager built over the same store, used when the leaf itself is
         * not listed; stays null if the factory yields no X509TrustManager.
         */
        private X509TrustManager delegate;

        StoreTrustManager(KeyStore store) throws KeyStoreException {
            // With no store both the list and the delegate stay empty, so checkServerTrusted
            // rejects every chain.
            if (store == null) {
                return;
            }
            Enumeration<String> aliases = store.aliases();
            while (aliases.hasMoreElements()) {
                java.security.cert.Certificate cert = store.getCertificate(aliases.nextElement());
                // Private key entries are included too, since getCertificate returns the first
                // certificate of such an entry's chain.
                if (cert instanceof X509Certificate) {
                    trusted.add((X509Certificate) cert);
                }
            }
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(store);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        delegate = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (NoSuchAlgorithmException e) {
                // Wrapped so this constructor declares only KeyStoreException, which the outer
                // constructors already throw.
                throw new KeyStoreException(e);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Client chains are judged by the same store rule as server chains.
            checkServerTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (chain != null && chain.length > 0) {
                // Only the leaf is looked up directly; a leaf missing from the store but issued by
                // a certificate in it passes through the delegate instead.
                if (trusted.contains(chain[0])) {
                    return;
                }
                if (delegate != null) {
                    delegate.checkServerTrusted(chain, authType);
                    return;
                }
            }
            // Reached for a null or empty chain, or when the leaf is unknown and no delegate
            // exists.
            throw new CertificateException("certificate not in the trust store");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Empty when the store was null.
            return trusted.toArray(new X509Certificate[trusted.size()]);
        }
    }
}
