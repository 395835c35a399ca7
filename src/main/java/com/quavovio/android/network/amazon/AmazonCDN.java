/*
 * Uploads a byte array with a signed HTTP PUT in the style of S3. putContent hashes the body with
 * SHA-256 as hex, sets the signature, date, storage-class and public-read ACL headers, sends the
 * request through HttpUtils and logs the reply.
 */
package com.quavovio.android.network.amazon;

import com.quavovio.android.network.amazon.auth.AWS4SignerBase;
import com.quavovio.android.network.amazon.util.BinaryUtils;
import com.quavovio.android.network.amazon.util.HttpUtils;
import com.quavovio.android.utils.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AmazonCDN {

    private final static String bucketName = "quavovio";
    private final static String serverName = "hb.bizmrg.com";

    /**
     * The caller must sign beforehand: authorizationHeader and xAmzDate must match the same body
     * bytes, host and date that are sent here.
     */
    public static void putContent(String endpointUrl, String service, String authorizationHeader, byte[] contentBytes, String xAmzDate, String host) {
        // The hex SHA-256 of the body goes into x-amz-content-sha256 and must match the hash used
        // when the signature was built.
        String contentHash = BinaryUtils.toHex(AWS4SignerBase.hash(contentBytes));
        URL endpointURL;

        try {
            endpointURL = new URL(endpointUrl);
        } catch (MalformedURLException e) {
            // Rethrows as unchecked, so a bad URL stops the upload before any request is sent.
            throw new RuntimeException("Unable to parse service endpoint: " + e.getMessage());
        }

        // create headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("x-amz-content-sha256", contentHash);
        headers.put("Content-Length", Integer.toString(contentBytes.length));
        headers.put("x-amz-storage-class", "REDUCED_REDUNDANCY");
        headers.put("x-amz-date", xAmzDate);
        headers.put("x-amz-acl", "public-read");
        headers.put("Host", host);
        headers.put("Authorization", authorizationHeader);

        // upload the content
        Logger.d("AmazonCDN", String.format("Put content response: %s", HttpUtils.invokeHttpRequest(endpointURL, "PUT", headers, contentBytes)));

    }

}
