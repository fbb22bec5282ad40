/*
 * Makes the protected two-argument constructor of SSLSocketFactoryEX public, so callers can give a
 * key password and get client key managers from the same store that supplies trust.
 */
package com.hikvision.ivms8720.common.asynchttp;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * 使用证书库（信任其中的证书，并以给定密码取客户端私钥）的 SSLSocketFactory
 */
public class SecureSocketFactory extends SSLSocketFactoryEX {

    public SecureSocketFactory(KeyStore store, String keyPassword) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(store, keyPassword);
    }
}
