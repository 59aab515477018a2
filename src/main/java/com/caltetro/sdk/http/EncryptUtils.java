/*
 * Hashes text or bytes with MD5 or SHA-1 through MessageDigest and returns the digest as lowercase
 * hex, two characters per byte. That gives 32 characters for MD5 and 40 for SHA-1. Three separate
 * hex encoders produce the same format.
 */
package com.caltetro.sdk.http;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * encryptMD5
     */
    public static String encryptMD5(String data) {
        try {
            StringBuilder sb = new StringBuilder();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // String.getBytes() uses the platform default charset, so non-ASCII text gives a
            // different hash wherever that charset differs.
            messageDigest.update(data.getBytes());
            int len;
            for (byte temp : messageDigest.digest()) {
                len = temp;
                // Java bytes are signed; adding 256 maps -128..-1 onto 128..255, e.g. byte -1
                // becomes 255 and prints "ff".
                if (temp < 0) {
                    len += 256;
                }
                // Values under 16 give only one hex digit, so a leading zero keeps two characters
                // per byte: 10 prints "0a".
                if (len < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(len));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable.
        return "";
    }

    /**
     * encryptMD5
     */
    public static String encryptMD5(byte[] data) {
        try {
            MessageDigest messageDigest = MessageDigest
                    .getInstance("MD5");
            messageDigest.update(data);
            return byteArrayToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获得sha1加密算法
     *
     * @param str
     * @return String
     */
    public static String encryptToSHA(String str) {
        byte[] digesta = null;
        try {
            MessageDigest alga = MessageDigest.getInstance("SHA-1");
            alga.update(str.getBytes());
            digesta = alga.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return byte2hex(digesta);
    }

    public static String byte2hex(byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF does the same unsigned conversion as above, e.g. -96 becomes 160
            // and prints "a0"; one-digit results are padded with "0".
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1)
                hs = hs + "0" + stmp;
            else
                hs = hs + stmp;
        }
        return hs;
    }

    public static String byteArrayToHex(byte[] bytes) {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
                'd', 'e', 'f'};
        char[] hexChars = new char[bytes.length * 2];
        int v;
        int index = 0;
        for (byte b : bytes) {
            v = b & 0xFF;
            // The high nibble goes first, then the low one: 0xA7 writes 'a' and then '7'.
            hexChars[index] = hexArray[v >>> 4 & 0x0F];
            index++;
            hexChars[index] = hexArray[v & 0x0F];
            index++;
        }
        return new String(hexChars);
    }

}
