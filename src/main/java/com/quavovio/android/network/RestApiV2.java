package com.quavovio.android.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.quavovio.android.models.AmazonResponse;
import com.quavovio.android.models.AmazonTokenBody;
import com.quavovio.android.models.MediaSize;
import com.quavovio.android.models.PostQueueModel;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.utils.ErrorDispatcher;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * Older callback-style REST client on android-async-http. Each answer is parsed as JSON and handed
 * to the RestWrapper handler, which unwraps the envelope.
 */
public class RestApiV2 {

    private static final String TAG = RestApiV2.class.getSimpleName();

    private static RestApiV2 instance;

    private final AsyncHttpClient client = new AsyncHttpClient();
    private final Gson gson = new Gson();

    /**
     * Builds the client anew against the current base URL, with the current user's token.
     */
    public static RestApiV2 getInstance(Context context) {
        Settings.getInstance(context);
        instance = new RestApiV2();
        instance.updateCurrentUser();
        return instance;
    }

    public static RestApiV2 getInstance() {
        return instance;
    }

    /**
     * The existing client, or a new one when none was built yet.
     */
    public static RestApiV2 with(Context context) {
        return instance != null ? instance : getInstance(context);
    }

    /**
     * Sends the current account's token under "auth" from now on, or none without an account.
     */
    public void updateCurrentUser() {
        Settings.UserPreferences user = Settings.getInstance().getCurrentUser();
        client.addHeader("auth", user == null ? "" : user.getToken());
    }

    public void sendMessage(String to, String message, String latitude, String longitude, String locationName, RestWrapper.RestApiBooleanHandler handler) {
        JsonObject body = new JsonObject();
        body.addProperty("chatId", to);
        body.addProperty("description", message);
        body.addProperty("latitude", latitude);
        body.addProperty("longitude", longitude);
        body.addProperty("locationName", locationName);
        post(null, "sendMessage", "chat/message/send", body.toString(), handler);
    }

    /**
     * A message carrying an uploaded file; its content type is the one the file was uploaded as.
     */
    public void sendMessage(String to, String message, String fileName, String fileDuration, String fileSize, String thumbUrl, RestWrapper.RestApiBooleanHandler handler) {
        JsonObject body = new JsonObject();
        body.addProperty("chatId", to);
        body.addProperty("description", message);
        body.addProperty("resourceId", fileName);
        body.addProperty("duration", fileDuration);
        body.addProperty("size", fileSize);
        if (thumbUrl != null) {
            JsonObject screenshot = new JsonObject();
            screenshot.addProperty("resourceId", thumbUrl);
            body.add("screenshot", screenshot);
        }
        post(null, "sendMessage", "chat/message/send", body.toString(), handler);
    }

    public void getFollowingRequests(int offset, int limit, RestWrapper.RestApiFollowersHandler handler) {
        RequestParams params = new RequestParams();
        params.put("offset", offset);
        params.put("limit", limit);
        client.get(RestApiV3.baseUrl + "follow/requests", params, responseHandler("getFollowingRequests", handler));
    }

    /**
     * Sends the fields that are not null, e.g. a ProfileItem.diff; the others stay as they are.
     */
    public void updateUser(ProfileItem profile, RestWrapper.RestApiBooleanHandler handler) {
        post(null, "updateUser", "user/update", gson.toJson(profile), handler);
    }

    /**
     * Asks for a signed upload of these bytes (picture, or video when isVideo).
     */
    public RequestHandle getAmazonToken(byte[] content, boolean isVideo, RestWrapper.RestApiAmazonHandler handler) {
        AmazonTokenBody body = new AmazonTokenBody(content, isVideo ? PostContentType.VIDEO : PostContentType.PICTURE);
        return post(null, "getAmazonToken", "upload/token", gson.toJson(body), handler);
    }

    /**
     * Publishes a post whose content, and for videos screenshot, and thumbnail were uploaded.
     */
    public void addPost(Context context, PostQueueModel model, RestWrapper.RestApiBooleanHandler handler) {
        JsonObject body = new JsonObject();
        body.addProperty("description", model.getDescription());
        body.addProperty("isCommentable", model.isCommentable());
        body.addProperty("contentType", model.getContentType().toString());
        body.addProperty("actionType", model.getActionType().toString());
        body.add("location", gson.toJsonTree(model.getLocation()));
        body.add("labels", gson.toJsonTree(model.getTagsList()));
        body.add("content", part(model.getContentResponse(), model.getContentDimensions()));
        body.add("screenshot", part(model.getScreenshotResponse(), model.getScreenshotDimensions()));
        body.add("thumbnail", part(model.getThumbnailResponse(), model.getThumbnailDimensions()));
        post(context, "addPost", "post/add", body.toString(), handler);
    }

    private JsonObject part(AmazonResponse response, MediaSize size) {
        if (response == null)
            return null;
        JsonObject part = new JsonObject();
        part.addProperty("resourceId", response.getAmzResID());
        if (size != null) {
            part.addProperty("width", size.getWidth());
            part.addProperty("height", size.getHeight());
        }
        return part;
    }

    private RequestHandle post(Context context, String method, String path, String json, RestWrapper.RestApiCommonHandler handler) {
        Logger.d(TAG, method, json);
        return client.post(context, RestApiV3.baseUrl + path, new StringEntity(json, "UTF-8"), "application/json",
                responseHandler(method, handler));
    }

    /**
     * The answer is handed on from the request's own pool thread, so callers on any thread (with
     * or without a looper) get it.
     */
    private JsonHttpResponseHandler responseHandler(String method, RestWrapper.RestApiCommonHandler handler) {
        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handler.onSuccessWrapper(method, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failure(method, handler, statusCode, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failure(method, handler, statusCode, throwable);
            }
        };
        responseHandler.setUsePoolThread(true);
        return responseHandler;
    }

    /**
     * An unreadable answer is a parse error; no answer at all means the server is unavailable.
     */
    private void failure(String method, RestWrapper.RestApiCommonHandler handler, int statusCode, Throwable throwable) {
        String code = throwable instanceof JSONException ? "PARSE_RESPONSE" : statusCode == 0 ? "SERVER_UNAVAILABLE" : "REQUEST_ERROR";
        handler.onFailureWrapper(method, throwable, ErrorDispatcher.getInstance().dispatchError(code));
    }
}
