package com.zenralia.sms;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * The MD5 hash the gateway's password is built from.
 */
public class MD5 {
    /** Lowercase hex MD5 of the string's UTF-8 bytes. */
    public static String calcMD5(String str) {
        return DigestUtils.md5Hex(str);
    }
}
