/*
 * Turns a Retrofit response wrapped in BaseResponse into either its payload or an
 * ObserverException tagged with the caller's method name. handle() pushes the outcome into an
 * ObservableEmitter through onNext or tryOnError and never calls onComplete. apply() returns the
 * outcome or throws it. Both make the same checks in the same order: HTTP status, null body, the
 * server's success flag, then the payload. The setters return this, so a fallback for a null
 * payload and a completion hook can be chained in before handle() or apply().
 */
package com.quavovio.android.network;

import android.text.TextUtils;

import com.quavovio.android.models.BaseResponse;
import com.quavovio.android.utils.ErrorDispatcher;

import io.reactivex.ObservableEmitter;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ReactiveXHandler<T> {

    /**
     * Receives the raw payload, possibly null, before it is emitted or returned.
     */
    public interface OnCompleteHandler<T> {
        void onComplete(T body);
    }

    /**
     * Used in place of a null payload. It stays null unless setEmptyResponse is called, and RxJava
     * 2 turns a null passed to onNext into an error.
     */
    private T emptyResponse;

    private String method;
    private Response<BaseResponse<T>> response;
    private OnCompleteHandler<T> completeHandler;

    private ObservableEmitter<T> emitter;

    /**
     * Without an emitter, handle() does nothing, so this form suits apply().
     */
    ReactiveXHandler(String method, Response<BaseResponse<T>> response) {
        this(method, response, null);
    }

    ReactiveXHandler(String method, Response<BaseResponse<T>> response, ObservableEmitter<T> emitter) {
        this.method = method;
        this.response = response;
        this.emitter = emitter;
    }

    public ReactiveXHandler<T> setEmptyResponse(T emptyResponse) {
        this.emptyResponse = emptyResponse;
        return this;
    }

    public ReactiveXHandler<T> setCompleteHandler(OnCompleteHandler<T> completeHandler) {
        this.completeHandler = completeHandler;
        return this;
    }

    public void handle() {
        // Returns without emitting anything when either the response or the emitter is missing.
        if (response == null || emitter == null) {
            return;
        }

        try {
            if (response.isSuccessful()) {
                BaseResponse<T> responseBody = response.body();

                if (responseBody == null) {
                    emitter.tryOnError(new ObserverException("Response body is empty", method));
                    return;
                }

                if (!responseBody.isSuccess()) {
                    String error;
                    // The error text comes from the server's description first, then from
                    // ErrorDispatcher's message for the error code, then from its default for
                    // null. For example, an empty description with code "401" gives
                    // dispatchError("401").
                    if (!TextUtils.isEmpty(responseBody.getErrorDesc())) {
                        error = responseBody.getErrorDesc();
                    } else if (!TextUtils.isEmpty(responseBody.getErrorCode())) {
                        error = ErrorDispatcher.getInstance().dispatchError(responseBody.getErrorCode());
                    } else {
                        error = ErrorDispatcher.getInstance().dispatchError(null);
                    }
                    emitter.tryOnError(new ObserverException(error, method));
                    return;
                }

                T body =  responseBody.getBody();

                // The hook runs before emission and gets the raw body even when that body is null.
                if (completeHandler != null) {
                    completeHandler.onComplete(body);
                }

                emitter.onNext(body == null ? this.emptyResponse : body);
            } else {
                ResponseBody errorBody = response.errorBody();

                if (errorBody != null) {
                    // string() can throw an IOException, which the catch below forwards without
                    // the method name.
                    emitter.tryOnError(new ObserverException(errorBody.string(), method));
                } else {
                    emitter.tryOnError(new ObserverException(ErrorDispatcher.getInstance().dispatchError(null), method));
                }
            }
        } catch (Exception e) {
            // Forwards exceptions from the hook or from reading the error body as they are.
            emitter.tryOnError(e);
        }
    }

    /**
     * Synchronous counterpart of handle() that throws instead of emitting. ObserverException is
     * declared separately because it is not an Exception. Unlike handle(), a null response is
     * reported as an error rather than ignored.
     */
    public T apply() throws Exception, ObserverException {
        if (response == null) {
            throw new ObserverException("Response is empty", method);
        }

        if (response.isSuccessful()) {
            BaseResponse<T> responseBody = response.body();

            if (responseBody == null) {
                throw new ObserverException("Response body is empty", method);
            }

            if (!responseBody.isSuccess()) {
                String error;
                if (!TextUtils.isEmpty(responseBody.getErrorDesc())) {
                    error = responseBody.getErrorDesc();
                } else if (!TextUtils.isEmpty(responseBody.getErrorCode())) {
                    error = ErrorDispatcher.getInstance().dispatchError(responseBody.getErrorCode());
                } else {
                    error = ErrorDispatcher.getInstance().dispatchError(null);
                }
                throw new ObserverException(error, method);
            }

            T body =  responseBody.getBody();

            if (completeHandler != null) {
                completeHandler.onComplete(body);
            }

            // The hook has already seen the raw body, so only the caller gets the fallback value.
            return body == null ? emptyResponse : body;
        } else {
            ResponseBody errorBody = response.errorBody();

            if (errorBody != null) {
                throw new ObserverException(errorBody.string(), method);
            } else {
                throw new ObserverException(ErrorDispatcher.getInstance().dispatchError(null), method);
            }
        }
    }
}
