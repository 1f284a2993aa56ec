/*
 * Hashes text with MD5 and returns the digest as lower-case hex.
 */
package com.evredor.kid.utils;

import java.security.MessageDigest;

/**
 * MD5 签名
 */
public class MD5 {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of source.
     */
    public static String md5Encode(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps the signed byte to 0..255 and %02x pads it, so each byte
                // gives two digits, 32 in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // The checked exceptions from MessageDigest and getBytes are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
