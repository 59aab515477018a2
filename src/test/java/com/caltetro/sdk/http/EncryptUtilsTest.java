/*
 * Checks EncryptUtils hashing and hex helpers against fixed values: the well-known MD5 and SHA-1
 * digests of "abc", and a byte array covering leading zeros and bytes above 0x7f.
 */
package com.caltetro.sdk.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncryptUtilsTest {
    @Test
    public void hashesAreLowercaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.encryptMD5("abc"));
        // The String and byte-array overloads must agree for ASCII input.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.encryptMD5("abc".getBytes()));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncryptUtils.encryptToSHA("abc"));
    }

    @Test
    public void hexHelpersPadAndUnsignBytes() {
        // 0x0a needs a leading zero, 0xab and 0xff are negative as Java bytes, and 0 must print as
        // two zeros.
        byte[] b = {0x0a, (byte) 0xab, 0, (byte) 0xff};
        assertEquals("0aab00ff", EncryptUtils.byte2hex(b));
        assertEquals("0aab00ff", EncryptUtils.byteArrayToHex(b));
    }
}
