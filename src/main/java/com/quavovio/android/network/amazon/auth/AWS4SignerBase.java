package com.quavovio.android.network.amazon.auth;

import java.security.MessageDigest;

/**
 * Shared parts of the AWS Signature Version 4 signing.
 */
public class AWS4SignerBase {

    /**
     * SHA-256 digest of the given bytes, as sent in x-amz-content-sha256 once hex-encoded.
     */
    public static byte[] hash(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(data);
            return md.digest();
        } catch (Exception e) {
            throw new RuntimeException("Unable to compute hash while signing request: " + e.getMessage(), e);
        }
    }
}
