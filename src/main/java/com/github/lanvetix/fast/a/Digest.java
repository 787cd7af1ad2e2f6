/*
 * Hashes a string's UTF-8 bytes with the named MessageDigest algorithm and writes the digest as
 * lowercase hex.
 */
package com.github.lanvetix.fast.a;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具：Digest.hex("123456", "SHA-256") 得到小写十六进制摘要。
 */
public final class Digest {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Digest() {
    }

    /**
     * @param text      UTF-8 编码后参与计算
     * @param algorithm MessageDigest 算法名，例如 "SHA-256"、"MD5"
     * @return 小写十六进制字符串
     */
    public static String hex(String text, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            // Two characters per byte, so a 32-byte SHA-256 digest gives 64.
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Bytes are signed, so the shift sign-extends and the mask keeps four bits. For
                // 0xAF (-81), -81 >> 4 is -6, which masks to 10, giving 'a' and then 'f'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name becomes an unchecked exception that carries the name.
            throw new IllegalArgumentException(algorithm, e);
        }
    }
}
