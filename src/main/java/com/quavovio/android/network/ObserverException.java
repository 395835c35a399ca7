/*
 * Carries an error message plus the name of the API method that failed. It extends Throwable
 * directly, so a catch of Exception does not catch it.
 */
package com.quavovio.android.network;

public class ObserverException extends Throwable {

    private String message;
    private String method;

    public ObserverException() {
        this.message = "";
        this.method = "";
    }

    public ObserverException(String message) {
        super(message);
        this.message = message;
        this.method = "";
    }

    public ObserverException(String message, String method) {
        super(message);
        this.message = message;
        this.method = method;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getMethod() {
        return method;
    }

    /**
     * For example, method "login" with message "Timeout" gives "login onFailure: Timeout".
     */
    public String getFormattedMessage() {
        return String.format("%s onFailure: %s", method, message);
    }

}
