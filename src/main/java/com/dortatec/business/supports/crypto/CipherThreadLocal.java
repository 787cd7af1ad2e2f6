/*
 * Holds one Cipher per thread for a fixed transformation and optional provider, built from the
 * mode, key and IV stored by init.
 */
package com.dortatec.business.supports.crypto;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * Cipher ThreadLocal
 *
 */
public class CipherThreadLocal extends ThreadLocal {

    private final String transformation;
    private final String provider;

    /**
     * mode, key and iv are read when a thread first calls get(), so init must come before any
     * get(); after that, a thread's cipher stays fixed.
     */
    private int mode;
    private Key key;
    private IvParameterSpec iv;

    public CipherThreadLocal(String transformation) {
        this(transformation, null);
    }

    public CipherThreadLocal(String transformation, String provider) {
        this.transformation = transformation;
        this.provider = provider;
    }

    /**
     * Any failure, such as an unknown transformation or provider, is printed and null is returned,
     * and ThreadLocal then keeps that null for the thread.
     */
    protected Cipher createCipher() {
        try {
            final Cipher cipher;
            // A null provider lets Cipher.getInstance choose the first installed provider that
            // supports the transformation.
            if (provider == null) {
                cipher = Cipher.getInstance(transformation);
            }else{
                cipher = Cipher.getInstance(transformation, provider);
            }
            cipher.init(mode, key, iv);
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void init(int mode, Key key, IvParameterSpec iv) {
        this.mode = mode;
        this.key = key;
        this.iv = iv;
    }

    @Override
    protected Object initialValue() {
        return createCipher();
    }

}
