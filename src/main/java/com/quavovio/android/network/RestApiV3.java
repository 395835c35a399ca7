/*
 * Declares the session endpoints as a Retrofit interface and builds one implementation behind a
 * static instance. getInstance(Context) must run first: before it, getInstance() throws a
 * NullPointerException and get() returns null. Each call to getInstance(Context) builds a new
 * OkHttp client bound to baseUrl as it stands at that moment. The token sits in a volatile field
 * that an interceptor reads on every request, so updateUser changes the header for later calls
 * without rebuilding the client. Every call returns a BaseResponse envelope typed by its result.
 */
package com.quavovio.android.network;

import android.content.Context;

import com.quavovio.android.models.ActionItem;
import com.quavovio.android.models.AddChatBody;
import com.quavovio.android.models.AmazonResponse;
import com.quavovio.android.models.AmazonTokenBody;
import com.quavovio.android.models.BaseResponse;
import com.quavovio.android.models.ChatListItem;
import com.quavovio.android.models.ChatMessageItem;
import com.quavovio.android.models.CommentItem;
import com.quavovio.android.models.LikedPostItem;
import com.quavovio.android.models.PostCommentBody;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.models.SendMessageBody;
import com.quavovio.android.models.SettingsItem;
import com.quavovio.android.models.UpdateActionStatusBody;
import com.quavovio.android.models.UpdateMessageStatusBody;
import com.quavovio.android.models.UpdatePostBody;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.models.enums.UpdatePostLabelOperation;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.Settings;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Main REST client (Retrofit). Every call carries the current user's token in the "auth" header;
 * the token is read again by updateUser() after the current account changes.
 */
public class RestApiV3 {

    /**
     * Tag under which updateUser logs token changes.
     */
    private static final String TAG = RestApiV3.class.getSimpleName();

    /**
     * The backend's base URL, the one setting all three clients use. Defaults to the stand-in
     * server on this machine; the system property "quavovio.baseUrl" or this field override it.
     * Read when a client is built by getInstance(Context).
     */
    public static String baseUrl = System.getProperty("quavovio.baseUrl", "http://localhost:8642/");

    /**
     * Set only by getInstance(Context); the no-argument getters read whatever it last stored.
     */
    private static RestApiV3 instance;

    /**
     * Retrofit-generated implementation of Api, fixed for the life of this object; picking up a
     * new baseUrl takes a new instance.
     */
    private final Api api;
    /**
     * Volatile so that the interceptor, running on OkHttp's threads, sees a value written by
     * updateUser on another thread. An empty string means no account; the header is then sent with
     * an empty value rather than left out.
     */
    private volatile String token = "";

    public interface Api {
        @POST("chat/add")
        Call<BaseResponse<String>> addChat(@Body AddChatBody body);

        @GET("chat/list")
        Call<BaseResponse<ArrayList<ChatListItem>>> getChatList(@Query("offset") int offset, @Query("limit") int limit);

        @GET("chat/find")
        Call<BaseResponse<ChatListItem>> findChat(@Query("chatId") String chatId);

        @GET("chat/messages")
        Call<BaseResponse<ArrayList<ChatMessageItem>>> getMessageList(@Query("chatId") String chatId, @Query("offset") int offset, @Query("limit") int limit);

        /**
         * Unlike the other paged calls, limit comes before offset in the argument list, so callers
         * pass (chatId, messageId, count, offset).
         */
        @GET("chat/messages/after")
        Call<BaseResponse<ArrayList<ChatMessageItem>>> messageListById(@Query("chatId") String chatId, @Query("messageId") String messageId, @Query("limit") int count, @Query("offset") int offset);

        @POST("chat/message/send")
        Call<BaseResponse<ChatMessageItem>> sendMessage(@Body SendMessageBody body);

        @FormUrlEncoded
        @POST("chat/delete")
        Call<BaseResponse<Boolean>> deleteChat(@Field("chatId") String chatId);

        @FormUrlEncoded
        @POST("chat/message/delete")
        Call<BaseResponse<Boolean>> deleteMessage(@Field("chatId") String chatId, @Field("messageId") String messageId);

        @POST("chat/message/status")
        Call<BaseResponse<Boolean>> changeMessageStatus(@Body UpdateMessageStatusBody body);

        @GET("settings")
        Call<BaseResponse<SettingsItem>> loadSettings();

        @POST("settings/save")
        Call<BaseResponse<Boolean>> saveSettings(@Body SettingsItem body);

        @FormUrlEncoded
        @POST("device/add")
        Call<BaseResponse<Boolean>> addDevice(@Field("apikey") String apikey, @Field("pushToken") String pushToken);

        /**
         * The deviceId argument goes out under the same "apikey" field that addDevice uses.
         */
        @FormUrlEncoded
        @POST("device/remove")
        Call<BaseResponse<Boolean>> removeDevice(@Field("apikey") String deviceId);

        /**
         * A null id is left out of the query and gives the current user's own profile.
         */
        @GET("user/profile")
        Call<BaseResponse<ProfileItem>> getUserProfile(@Query("userId") String userId);

        @GET("user/find")
        Call<BaseResponse<UserItem>> findUserByLogin(@Query("login") String login);

        @GET("post")
        Call<BaseResponse<PostItem>> getPost(@Query("postId") String postId);

        /**
         * Toggles the like; the body is "LIKE" or "UNLIKE", the state after the call.
         */
        @FormUrlEncoded
        @POST("post/like")
        Call<BaseResponse<String>> userLike(@Field("postId") String postId);

        /**
         * The body is "FOLLOW", or "REQUEST" when the account is closed.
         */
        @FormUrlEncoded
        @POST("user/follow")
        Call<BaseResponse<String>> followUser(@Field("userId") String userId);

        @FormUrlEncoded
        @POST("user/unfollow")
        Call<BaseResponse<Boolean>> unfollowUser(@Field("userId") String userId);

        /**
         * The boolean goes into the form as "true" or "false".
         */
        @FormUrlEncoded
        @POST("follow/confirm")
        Call<BaseResponse<Boolean>> confirmFollowing(@Field("requestId") String requestId, @Field("confirm") boolean confirm);

        @FormUrlEncoded
        @POST("user/ignore")
        Call<BaseResponse<Boolean>> ignoreUser(@Field("userId") String userId);

        @FormUrlEncoded
        @POST("user/unignore")
        Call<BaseResponse<Boolean>> unignoreUser(@Field("userId") String userId);

        @GET("user/ignored")
        Call<BaseResponse<ArrayList<UserItem>>> getIgnoredUsers(@Query("offset") int offset, @Query("limit") int limit);

        @GET("post/user")
        Call<BaseResponse<ArrayList<PostItem>>> userContents(@Query("userId") String userId, @Query("offset") int offset, @Query("limit") int limit);

        @GET("post/hashtag")
        Call<BaseResponse<ArrayList<PostItem>>> findContents(@Query("tag") String tag, @Query("offset") int offset, @Query("limit") int limit);

        @GET("post/withme")
        Call<BaseResponse<ArrayList<PostItem>>> findWithMe(@Query("userId") String userId, @Query("offset") int offset, @Query("limit") int limit);

        @GET("post/tape")
        Call<BaseResponse<ArrayList<PostItem>>> getTapePosts(@Query("offset") int offset, @Query("limit") int limit);

        @GET("post/popular")
        Call<BaseResponse<ArrayList<PostItem>>> findPopularPosts(@Query("offset") int offset, @Query("limit") int limit);

        /**
         * The filter comes after the paging values here, whereas findContents puts its tag first;
         * mixing up the argument order still compiles whenever the types line up.
         */
        @GET("user/search")
        Call<BaseResponse<ArrayList<UserItem>>> findUsers(@Query("offset") int offset, @Query("limit") int limit, @Query("filter") String filter);

        @GET("user/popular")
        Call<BaseResponse<ArrayList<UserItem>>> popularUsers(@Query("offset") int offset, @Query("limit") int limit);

        @GET("user/followers")
        Call<BaseResponse<ArrayList<UserItem>>> getUserFollowers(@Query("userId") String userId, @Query("offset") int offset, @Query("limit") int limit);

        @GET("user/following")
        Call<BaseResponse<ArrayList<UserItem>>> getUserFollowing(@Query("userId") String userId, @Query("offset") int offset, @Query("limit") int limit);

        @GET("post/likes")
        Call<BaseResponse<ArrayList<UserItem>>> getPostLikedUsers(@Query("postId") String postId, @Query("offset") int offset, @Query("limit") int limit);

        /**
         * The prefix comes last, after offset and limit.
         */
        @GET("hashtags")
        Call<BaseResponse<ArrayList<String>>> getHashTags(@Query("offset") int offset, @Query("limit") int limit, @Query("prefix") String prefix);

        @GET("post/comments")
        Call<BaseResponse<ArrayList<CommentItem>>> getComments(@Query("postId") String postId, @Query("offset") int offset, @Query("limit") int limit);

        @POST("post/comment/add")
        Call<BaseResponse<Boolean>> addPostComment(@Body PostCommentBody body);

        @FormUrlEncoded
        @POST("post/comment/delete")
        Call<BaseResponse<Boolean>> deleteComment(@Field("postId") String postId, @Field("commentId") String commentId);

        @GET("actions/following")
        Call<BaseResponse<ArrayList<LikedPostItem>>> likedPosts(@Query("offset") int offset, @Query("limit") int limit);

        @GET("post/liked")
        Call<BaseResponse<ArrayList<LikedPostItem>>> myLikedPosts(@Query("offset") int offset, @Query("limit") int limit);

        @GET("actions/my")
        Call<BaseResponse<ArrayList<ActionItem>>> myRelativeActions(@Query("offset") int offset, @Query("limit") int limit);

        @POST("actions/status")
        Call<BaseResponse<Boolean>> updateActionStatus(@Body UpdateActionStatusBody body);

        /**
         * Shares its path with the form overload below: this one sends a whole UpdatePostBody as
         * JSON, while that one sends only postId and description as form fields.
         */
        @POST("post/update")
        Call<BaseResponse<Boolean>> updatePost(@Body UpdatePostBody body);

        @FormUrlEncoded
        @POST("post/update")
        Call<BaseResponse<Boolean>> updatePost(@Field("postId") String postId, @Field("description") String description);

        /**
         * Retrofit turns the enum into a form value through its toString().
         */
        @FormUrlEncoded
        @POST("post/label")
        Call<BaseResponse<Boolean>> updatePostLabel(@Field("postId") String postId, @Field("operation") UpdatePostLabelOperation operation);

        @FormUrlEncoded
        @POST("post/report")
        Call<BaseResponse<Boolean>> reportPost(@Field("postId") String postId);

        @FormUrlEncoded
        @POST("post/delete")
        Call<BaseResponse<Boolean>> deletePost(@Field("postId") String postId);

        @FormUrlEncoded
        @POST("user/password")
        Call<BaseResponse<Boolean>> changePassword(@Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

        @FormUrlEncoded
        @POST("user/avatar")
        Call<BaseResponse<Boolean>> updateAvatar(@Field("resourceId") String resourceId, @Field("description") String description);

        @POST("upload/token")
        Call<BaseResponse<AmazonResponse>> getAmazonToken(@Body AmazonTokenBody body);
    }

    /**
     * Private, so only getInstance(Context) builds one; updateUser fills in the token right after.
     */
    private RestApiV3() {
        // header() replaces any auth header already on the request, and it reads token at send
        // time rather than at build time.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("auth", token).build()))
                .build();
        // Retrofit reads baseUrl once, here, so a later assignment to baseUrl only affects clients
        // built afterwards. GsonConverterFactory.create() uses a default Gson, which leaves null
        // fields out of request bodies.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * Builds the client anew against the current base URL, with the current user's token.
     */
    public static RestApiV3 getInstance(Context context) {
        // Runs before updateUser, which reaches Settings through the no-argument getInstance().
        Settings.getInstance(context);
        // Replaces any earlier instance, but code still holding the old Api keeps using the old
        // client and its last token.
        instance = new RestApiV3();
        instance.updateUser();
        return instance;
    }

    /**
     * Returns the Api of the latest instance; it throws a NullPointerException if
     * getInstance(Context) has not run yet.
     */
    public static Api getInstance() {
        return instance.api;
    }

    /**
     * Returns the wrapper itself, or null before getInstance(Context), for callers that need to
     * call updateUser.
     */
    public static RestApiV3 get() {
        return instance;
    }

    /**
     * Takes the token of the current account, or none when no account is signed in.
     */
    public void updateUser() {
        Settings.UserPreferences user = Settings.getInstance().getCurrentUser();
        // Example: with no signed-in account the token becomes "", so every following request
        // carries an empty auth header.
        token = user == null ? "" : user.getToken();
        // Logs only whether a token is present, never its value.
        Logger.d(TAG, String.format("Token updated: %s", token.isEmpty() ? "none" : "set"));
    }
}
