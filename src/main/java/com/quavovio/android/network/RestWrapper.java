/*
 * Nested handler classes that turn an already-parsed JSON response envelope into typed callbacks.
 * Wrapper declares the two package-private hooks, and RestApiCommonHandler routes every failure to
 * a public onFailure. Each typed handler overrides onSuccessWrapper: it reads "success", then
 * either parses "body" into its model and calls its own onSuccess overload, or picks an error text
 * and calls onFailureWrapper. Callers subclass a handler and override onSuccess and onFailure; the
 * default versions only log.
 */
package com.quavovio.android.network;

import com.quavovio.android.models.AmazonResponse;
import com.quavovio.android.models.FollowerItem;
import com.quavovio.android.models.LoginResponse;
import com.quavovio.android.models.SettingsItem;
import com.quavovio.android.utils.ErrorDispatcher;
import com.quavovio.android.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestWrapper {

    private static final String TAG = RestWrapper.class.getSimpleName();

    /**
     * Delivers the "body" array as a list of FollowerItem.
     */
    public static class RestApiFollowersHandler extends RestApiCommonHandler {
        /**
         * Override point for the parsed list; the default only logs a warning.
         */
        public void onSuccess(String method, ArrayList<FollowerItem> resp) {
                Logger.w("RestApiUsersHandler", "Method onSuccess(String response) was not overridden but get signal" );
        }

        @Override
        void onSuccessWrapper(String method, JSONObject obj) {
            try {
                boolean success = obj.getBoolean("success");
                if (success) {
                    ArrayList<FollowerItem> result = new ArrayList<>();
                    // A missing "body" still counts as success and yields an empty list.
                    if (obj.has("body")) {
                        JSONArray followers = obj.getJSONArray("body");
                        for (int i = 0; i < followers.length(); i++) {
                            JSONObject followerObject = followers.getJSONObject(i);
                            FollowerItem followerItem = new FollowerItem();
                            // Elements that parseFollower rejects are dropped, so the list may be
                            // shorter than the array; a non-object element throws and fails the
                            // whole response.
                            if (followerItem.parseFollower(followerObject)) {
                                result.add(followerItem);
                            }
                        }
                    }

                    onSuccess(method, result);
                } else {
                    // With no "errorDesc", "errorCode" is mapped to text by ErrorDispatcher; if
                    // "errorCode" is also missing, getString throws and the catch reports
                    // PARSE_RESPONSE instead.
                    if(!obj.has("errorDesc")) {
                        String code = obj.getString("errorCode");
                        onFailureWrapper(method, null, ErrorDispatcher.getInstance().dispatchError(code));
                    } else {
                        String message = obj.getString("errorDesc");
                        onFailureWrapper(method, null, message);
                    }
                }
            } catch (JSONException e) {
                // Every JSON shape error, including a missing "success", ends here with a
                // null-free throwable so onFailureWrapper prints its stack trace.
                String code = "PARSE_RESPONSE";
                onFailureWrapper(method, e, ErrorDispatcher.getInstance().dispatchError(code));
            }
        }
    }

    /**
     * Delivers the "body" object as a SettingsItem.
     */
    public static class RestApiSettingsHandler extends RestApiCommonHandler {
        public void onSuccess(String method, SettingsItem item) {
                Logger.w("RestApiSettingsHandler", "Method onSuccess(SettingsItem settings) was not overridden but get signal" );
        }

        @Override
        void onSuccessWrapper(String method, JSONObject obj) {
            try {
                boolean success = obj.getBoolean("success");
                if (success) {
                    SettingsItem settingsItem = new SettingsItem();
                    // A missing or JSON-null "body" gives an unparsed, freshly built SettingsItem
                    // rather than a failure.
                    if (obj.has("body") && !obj.isNull("body")) {
                        JSONObject body = obj.getJSONObject("body");
                        settingsItem.parseSettings(body);
                    }

                    onSuccess(method, settingsItem);
                } else {
                    if(!obj.has("errorDesc")) {
                        String code = obj.getString("errorCode");
                        onFailureWrapper(method, null, ErrorDispatcher.getInstance().dispatchError(code));
                    } else {
                        String message = obj.getString("errorDesc");
                        onFailureWrapper(method, null, message);
                    }
                }
            } catch (JSONException e) {
                String code = "PARSE_RESPONSE";
                onFailureWrapper(method, e, ErrorDispatcher.getInstance().dispatchError(code));
            }
        }
    }

    /**
     * Delivers "body" as a plain string.
     */
    public static class RestApiStringHandler extends RestApiCommonHandler {
        public void onSuccess(String method, String response) {
            Logger.w("RestApiStringHandler", "Method onSuccess(String response) was not overridden but get signal" );
        }

        @Override
        void onSuccessWrapper(String method, JSONObject obj) {
            try {
                boolean success = obj.getBoolean("success");
                if (success) {
                    // Unlike the list and settings handlers, a missing "body" here throws and is
                    // reported as PARSE_RESPONSE.
                    String body = obj.getString("body");
                    onSuccess(method, body);
                } else {
                    if(!obj.has("errorDesc")) {
                        String code = obj.getString("errorCode");
                        onFailureWrapper(method, null, ErrorDispatcher.getInstance().dispatchError(code));
                    } else {
                        String message = obj.getString("errorDesc");
                        onFailureWrapper(method, null, message);
                    }
                }
            } catch (JSONException e) {
                String code = "PARSE_RESPONSE";
                onFailureWrapper(method, e, ErrorDispatcher.getInstance().dispatchError(code));
            }
        }
    }

    /**
     * Uses only opt* lookups, so it never throws and has no catch block.
     */
    public static class RestApiBooleanHandler extends RestApiCommonHandler {
        public void onSuccess(String method, boolean response) {
            Logger.w("RestApiBooleanHandler", "Method onSuccess(boolean response) was not overridden but get signal" );
        }

        @Override
        void onSuccessWrapper(String method, JSONObject obj) {
            // A missing or non-true "success" is treated as failure.
            if (!obj.optBoolean("success", false)) {
                // Falls back to the PARSE_RESPONSE code when "errorCode" is absent; the dispatched
                // text is always computed, but "errorDesc" replaces it when present.
                String message = obj.optString("errorCode", "PARSE_RESPONSE");
                message = obj.optString("errorDesc", ErrorDispatcher.getInstance().dispatchError(message));
                onFailureWrapper(method, null, message);
            } else {
                // A missing "body" counts as true, so a bare {"success": true} reports true.
                onSuccess(method, obj.optBoolean("body", true));
            }
        }
    }

    /**
     * Delivers the "body" object as an AmazonResponse.
     */
    public static class RestApiAmazonHandler extends RestApiCommonHandler {
        public void onSuccess(String method, AmazonResponse response) {
                Logger.w("RestApiSettingsHandler", "Method onSuccess(SettingsItem settings) was not overridden but get signal" );
        }

        @Override
        void onSuccessWrapper(String method, JSONObject obj) {
            try {
                boolean success = obj.getBoolean("success");
                if (success) {
                    AmazonResponse amazonItem = new AmazonResponse();
                    // optJSONObject gives null when "body" is missing or not an object, and that
                    // null is passed to parseAmazon as is.
                    JSONObject body = obj.optJSONObject("body");
                    amazonItem.parseAmazon(body);

                    onSuccess(method, amazonItem);
                } else {
                    // isNull is true both for a missing key and for a JSON null value, so an
                    // "errorDesc" of null also falls back to the error code; the list, settings
                    // and string handlers use has() instead.
                    if(obj.isNull("errorDesc")) {
                        String code = obj.getString("errorCode");
                        onFailureWrapper(method, null, ErrorDispatcher.getInstance().dispatchError(code));
                    } else {
                        String message = obj.getString("errorDesc");
                        onFailureWrapper(method, null, message);
                    }
                }
            } catch (JSONException e) {
                String code = "PARSE_RESPONSE";
                onFailureWrapper(method, e, ErrorDispatcher.getInstance().dispatchError(code));
            }
        }
    }

    public static class RestApiLoginHandler extends RestApiCommonHandler {
        public void onSuccess(String method, LoginResponse response) {
            Logger.w(TAG, String.format("Method %s onSuccess(LoginResponse response) was not overridden but get signal", method));
        }

        @Override
        void onSuccessWrapper(String method, JSONObject obj) {
            try {
                boolean success = obj.getBoolean("success");
                if (success) {
                    // parseResponse gets the whole envelope, not just "body".
                    LoginResponse loginResponse = new LoginResponse();
                    loginResponse.parseResponse(obj);
                    onSuccess(method, loginResponse);
                } else {
                    if(obj.isNull("errorDesc")) {
                        String code = obj.getString("errorCode");
                        onFailureWrapper(method, null, ErrorDispatcher.getInstance().dispatchError(code));
                    } else {
                        String message = obj.getString("errorDesc");
                        onFailureWrapper(method, null, message);
                    }
                }
            } catch (JSONException e) {
                String code = "PARSE_RESPONSE";
                onFailureWrapper(method, e, ErrorDispatcher.getInstance().dispatchError(code));
            }
        }
    }

    /**
     * Base of the typed handlers; gives all of them the same failure path.
     */
    public static class RestApiCommonHandler extends Wrapper {

        /**
         * Override point for failures; the default logs a warning and the error text.
         */
        public void onFailure(String method, Throwable throwable, String errorDescription) {
            Logger.w(TAG, String.format("Method %s onFailure(String method, Throwable throwable, String errorMessage) was not overridden but get signal", method));
            Logger.e(TAG, String.format("%s onFailure: %s", method, errorDescription));
        }

        @Override
        void onFailureWrapper(String method, Throwable throwable, String errorDescription) {
            if (throwable != null) {
                throwable.printStackTrace();
            }
            onFailure(method, throwable, errorDescription);
        }

    }

    /**
     * Package-private hooks called with the parsed response; the defaults only log.
     */
    static class Wrapper {
        void onSuccessWrapper(String method, JSONObject response) {
            Logger.w("Wrapper", "Method onFailureWrapper(String method, Throwable throwable, String errorMessage) was bot overridden, but get signal" );
        }

        void onFailureWrapper(String method, Throwable throwable, String errorMessage) {
            Logger.w("Wrapper", "Method onFailureWrapper(String method, Throwable throwable, String errorMessage) was bot overridden, but get signal" );
        }
    }

}
