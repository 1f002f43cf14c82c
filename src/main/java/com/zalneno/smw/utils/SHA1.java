/*
 * Hex-encodes a SHA-1 digest of raw bytes in one static call.
 */
package com.zalneno.smw.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

    /** The SHA-1 digest of the bytes, as 40 lower-case hex digits. */
    public static String getDigestOfString(byte[] input) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(input);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0 to 255 and %02x pads, so every byte is two digits: -1 becomes
                // "ff", 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
