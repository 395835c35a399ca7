package com.quavovio.android.network;

import com.quavovio.android.AppTest;
import com.quavovio.android.models.FollowerItem;
import com.quavovio.android.models.RegistrationBody;
import com.quavovio.android.models.enums.LoginActionType;
import com.quavovio.android.utils.ErrorDispatcher;
import com.quavovio.android.utils.Settings;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import static org.junit.Assert.assertEquals;

/** The envelope and its error paths, through the real clients against the stand-in server. */
public class NetworkTest extends AppTest {

    /**
     * Subscribes and waits up to 5 seconds for the call to end, requires that no item arrived, and
     * returns the first error's message. If the call had not ended, errors() is empty and get(0)
     * throws IndexOutOfBoundsException, failing the test.
     */
    private static String error(Observable<?> call) {
        TestObserver<?> observer = call.test();
        observer.awaitTerminalEvent(5, TimeUnit.SECONDS);
        observer.assertNoValues();
        return observer.errors().get(0).getMessage();
    }

    @Test
    public void retrofitEnvelope() {
        ErrorDispatcher errors = ErrorDispatcher.getInstance();
        // The returned user is kept so its token can be replaced further down.
        Settings.UserPreferences anna = signedIn("anna");
        // success: the body is handed on
        assertEquals("anna", ReactiveX.getUserProfile(null, false).blockingFirst().getUserLogin());
        // the server's errorDesc wins
        assertEquals("Wrong login or password", error(ReactiveX.loginUser(LoginActionType.EMAIL, "anna@example.com", "wrong1")));
        // an errorCode alone is dispatched to its text
        assertEquals(errors.dispatchError("AUTH006"), error(ReactiveX.loginUser(LoginActionType.LOGIN, "nobody", "secret1")));
        // registration("anna") reuses the signed-in user's login with another email. The server
        // answers with an error code only, so the expected text is ErrorDispatcher's.
        assertEquals(errors.dispatchError("ERR0012"), error(ReactiveX.registrationData(registration("anna"))));
        // a token the server does not know is a sign-in error
        anna.setToken("unknown");
        // The stored token is replaced first and updateUser runs after it, in that order, so that
        // the profile request below goes out with a token the server never issued.
        RestApiV3.get().updateUser();
        assertEquals(errors.dispatchError("AUTH001"), error(ReactiveX.getUserProfile(null, false)));
    }

    private static RegistrationBody registration(String login) {
        RegistrationBody body = new RegistrationBody();
        body.setLogin(login);
        body.setEmail("other@example.com");
        body.setPassword("secret1");
        return body;
    }

    @Test
    public void loopjEnvelope() throws Exception {
        signedIn("anna");
        // RestApiV2 is created here with the application context; the no-argument getInstance
        // calls below, including the one in followRequests, rely on that.
        RestApiV2.getInstance(app());
        // An empty follower list prints as "[]" through ArrayList.toString. A failure would
        // complete the future with its description instead, so the assertion tells the two
        // outcomes apart.
        assertEquals("[]", followRequests().get(5, TimeUnit.SECONDS));
        Settings.getInstance().getCurrentUser().setToken("unknown");
        RestApiV2.getInstance().updateCurrentUser();
        assertEquals(ErrorDispatcher.getInstance().dispatchError("AUTH001"), followRequests().get(5, TimeUnit.SECONDS));
    }

    /**
     * Turns the callbacks into one future of String: success completes it with the list's
     * toString, failure with the error description. get with a timeout throws TimeoutException if
     * neither callback arrives.
     */
    private static CompletableFuture<String> followRequests() {
        CompletableFuture<String> result = new CompletableFuture<>();
        RestApiV2.getInstance().getFollowingRequests(0, 10, new RestWrapper.RestApiFollowersHandler() {
            @Override
            public void onSuccess(String method, ArrayList<FollowerItem> resp) {
                result.complete(resp.toString());
            }

            @Override
            public void onFailure(String method, Throwable throwable, String errorDescription) {
                result.complete(errorDescription);
            }
        });
        return result;
    }

    @Test
    public void malformedBodyIsAParseError() throws Exception {
        // A one-element array lets the anonymous handler store its result, since captured locals
        // must be effectively final.
        String[] failure = new String[1];
        RestWrapper.RestApiFollowersHandler handler = new RestWrapper.RestApiFollowersHandler() {
            @Override
            public void onFailure(String method, Throwable throwable, String errorDescription) {
                failure[0] = errorDescription;
            }
        };
        // Here body is an object where the handler expects a list of followers, so parsing fails
        // and onFailure receives the PARSE_RESPONSE text.
        handler.onSuccessWrapper("getFollowingRequests", new JSONObject("{\"success\":true,\"body\":{}}"));
        assertEquals(ErrorDispatcher.getInstance().dispatchError("PARSE_RESPONSE"), failure[0]);
        // An envelope with success false and neither errorDesc nor errorCode maps to
        // PARSE_RESPONSE as well.
        handler.onSuccessWrapper("getFollowingRequests", new JSONObject("{\"success\":false}"));
        assertEquals(ErrorDispatcher.getInstance().dispatchError("PARSE_RESPONSE"), failure[0]);
    }
}
