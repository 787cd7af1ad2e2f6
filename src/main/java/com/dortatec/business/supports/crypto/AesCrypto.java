/*
 * Turns a passphrase into an AES key and prepares per-thread encrypt and decrypt ciphers in CBC
 * mode with PKCS7 padding. init must run before either cipher is used, and calling it again
 * replaces both.
 */
package com.dortatec.business.supports.crypto;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    private static CipherThreadLocal encryptor;
    private static CipherThreadLocal decryptor;

    private static Key createKey(byte[] data) {
        return new SecretKeySpec(data, "AES");
    }

    public static void init(String key) {
        try {

            // SHA-256 always yields 32 bytes, so the key is AES-256 whatever the passphrase
            // length.
            byte[] keyData = sha256(key);
            final Key aesKey = createKey(keyData);
            final byte[] sizedKey = Arrays.copyOfRange(keyData, 0, 16);
            final IvParameterSpec iv = new IvParameterSpec(sizedKey);

            // The encryptor asks for the BC provider by name, while the decryptor below uses the
            // default provider lookup. Both objects only record the mode, key and IV here; the
            // Cipher instances are built per thread later.
            encryptor = new CipherThreadLocal("AES/CBC/PKCS7Padding", "BC");
            encryptor.init(Cipher.ENCRYPT_MODE, aesKey, iv);

            decryptor = new CipherThreadLocal("AES/CBC/PKCS7Padding");
            decryptor.init(Cipher.DECRYPT_MODE, aesKey, iv);

        } catch (Exception e) {
            // Any failure, including a null passphrase reaching getBytes, reaches the caller of
            // init as an unchecked RuntimeException.
            e.printStackTrace();
            throw new RuntimeException("[>] 严重错误! 应用无法初始化加密设置 !", e);
        }
    }

    static byte[] sha256(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final byte[] data = key.getBytes("UTF-8");
        return MessageDigest.getInstance("SHA-256").digest(data);
    }
}
