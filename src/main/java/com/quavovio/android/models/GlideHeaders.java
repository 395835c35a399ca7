package com.quavovio.android.models;

import com.bumptech.glide.load.model.Headers;

import java.util.Map;

/**
 * Request headers for a Glide image load. GlideUrl takes part in Glide's cache key, so equal
 * header maps must give equal objects.
 */
public class GlideHeaders implements Headers {

    private final Map<String, String> headers;

    public GlideHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GlideHeaders)) return false;
        GlideHeaders other = (GlideHeaders) o;
        return headers != null ? headers.equals(other.headers) : other.headers == null;
    }

    @Override
    public int hashCode() {
        return headers != null ? headers.hashCode() : 0;
    }
}
