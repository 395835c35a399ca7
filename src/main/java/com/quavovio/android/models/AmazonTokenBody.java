package com.quavovio.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.network.amazon.auth.AWS4SignerBase;
import com.quavovio.android.network.amazon.util.BinaryUtils;

/**
 * Upload token request: the SHA-256 (hex) and size of the payload the server signs the upload
 * for, and its content type. The bytes themselves are not sent.
 */
public class AmazonTokenBody {

    @Expose
    @SerializedName("hash")
    private String hash;

    @Expose
    @SerializedName("size")
    private long size;

    @Expose
    @SerializedName("contentType")
    private PostContentType contentType;

    public AmazonTokenBody(byte[] content, PostContentType contentType) {
        // The same hash AmazonCDN sends with the upload as x-amz-content-sha256.
        this.hash = BinaryUtils.toHex(AWS4SignerBase.hash(content));
        this.size = content.length;
        this.contentType = contentType;
    }
}
