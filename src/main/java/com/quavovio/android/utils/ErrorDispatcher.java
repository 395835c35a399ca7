/*
 * Turns error codes from the server or the app into messages to show the user. The constructor
 * fills the map once, partly with fixed strings and partly with resource strings read from the
 * given Context, and dispatchError looks codes up in it. getInstance(Context) has to run first,
 * because getInstance() only returns the last instance built, or null if there is none.
 */
package com.quavovio.android.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quavovio.android.R;

import java.util.HashMap;

public class ErrorDispatcher {
    private HashMap<String, String> messages;
    private static ErrorDispatcher ourInstance;

    public static ErrorDispatcher getInstance() {
        return ourInstance;
    }

    public static ErrorDispatcher getInstance(Context context) {
        // Each call builds a fresh instance and replaces the shared one, reloading the resource
        // strings from this context.
        ErrorDispatcher.ourInstance = new ErrorDispatcher(context);
        return ErrorDispatcher.ourInstance;
    }

    private ErrorDispatcher(Context context) {
        messages = new HashMap<>();

        // Server error codes
        messages.put("AUTH001", "Неавторизованный пользователь");
        messages.put("ERR0001", "Users with this data is already");
        messages.put("ERR0002", "system error");
        messages.put("ERR0003", "System error");
        messages.put("ERR0004", "error email");
        messages.put("ERR0005", "user.getPhone()\\=\\=null && user.getEmail()\\=\\=null && user.getLogin()\\=\\=null");
        messages.put("AUTH002", "Bloked user");
        messages.put("AUTH003", "Token FB not found");
        messages.put("ERR0006", "access_token VK not found");
        messages.put("ERR0007", "Password empty");
        messages.put("ERR0008", "User name empty");
        messages.put("ERR0009", "User surname empty");
        messages.put("ERR0010", "Phone with this data is already");
        messages.put("ERR0011", "Email with this data is already");
        messages.put("ERR0012", "Login with this data is already");
        messages.put("ERR0013", "Password entered is too weak");
        messages.put("ERR0014", "access_token VK not found");
        messages.put("AUTH004", "user_id not found");
        messages.put("AUTH005", "VK error");
        messages.put("AUTH006", "unknown user");
        // Resource strings are read once here, so these messages stay in the language of the
        // context used when the instance was built.
        messages.put("PARSE_RESPONSE", context.getString(R.string.error_request_internal_error));
        messages.put("NO_NETWORK", context.getString(R.string.error_no_network_connection));
        messages.put("REQUEST_ERROR", context.getString(R.string.error_undefined_error));
        messages.put("SERVER_UNAVAILABLE", context.getString(R.string.error_server_not_available));
        messages.put("UNDEFINED_ERROR", context.getString(R.string.error_undefined_error));
        // Default error
        messages.put("", context.getString(R.string.error_server_not_available));
    }

    public String dispatchError(@Nullable String messageCode) {
        if (messages == null) {
            return "Error dispatcher not initialized!";
        }
        if (messageCode == null) {
            // A null code falls back to the server-unavailable message.
            return messages.get("SERVER_UNAVAILABLE");
        }
        if (messages.containsKey(messageCode)){
            return messages.get(messageCode);
        } else {
            // Unknown codes come back unchanged, so "XYZ" is shown as "XYZ".
            return messageCode;
        }
    }
}
