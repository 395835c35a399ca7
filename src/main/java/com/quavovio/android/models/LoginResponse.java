package com.quavovio.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * Sign-in answer: the whole envelope, whose body holds the session token, its expiry in
 * milliseconds and the user's domain.
 */
public class LoginResponse extends BaseResponse<LoginResponse.Session> {

    public static class Session {
        @Expose
        @SerializedName("token")
        private String token = "";

        @Expose
        @SerializedName("expires")
        private long expires = 0;

        @Expose
        @SerializedName("domain")
        private String domain = "";
    }

    private transient Session parsed;

    private Session session() {
        if (parsed != null) return parsed;
        return getBody() == null ? new Session() : getBody();
    }

    public String getToken() {
        return session().token;
    }

    public long getExpires() {
        return session().expires;
    }

    public String getDomain() {
        return session().domain;
    }

    /**
     * Reads the envelope's "body" object; a missing body leaves the empty values.
     */
    public boolean parseResponse(JSONObject jsonObject) {
        JSONObject body = jsonObject == null ? null : jsonObject.optJSONObject("body");
        if (body == null)
            return false;

        parsed = new Session();
        parsed.token = body.isNull("token") ? "" : body.optString("token");
        parsed.expires = body.optLong("expires");
        parsed.domain = body.isNull("domain") ? "" : body.optString("domain");
        return true;
    }
}
