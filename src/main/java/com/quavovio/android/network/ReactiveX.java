/*
 * Wraps the app's remote operations in RxJava Observables, so callers subscribe, choose a
 * scheduler and receive each result as an item. Most methods follow one path: on subscription, a
 * Retrofit call built by RestApiV3 or RestRegi runs synchronously through execute(), and the
 * Response and the emitter go to a ReactiveXHandler configured with a value from setEmptyResponse.
 * Its handle() then does the emitting, after which the method completes the stream. A few older
 * methods instead register a callback with RestApiV2 and emit from inside it, and the three login
 * methods share handleLoginResponse, which turns a LoginResponse into an item or an
 * ObserverException. getMessageListCache combines the network with the Realm chat store,
 * getUserProfile combines it with ResponseCache, and the last three methods turn a file, a stream
 * or a Bitmap into bytes with no network access.
 */
package com.quavovio.android.network;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavovio.android.models.ActionItem;
import com.quavovio.android.models.AddChatBody;
import com.quavovio.android.models.AmazonResponse;
import com.quavovio.android.models.AmazonTokenBody;
import com.quavovio.android.models.ChatListItem;
import com.quavovio.android.models.ChatMessageItem;
import com.quavovio.android.models.CommentItem;
import com.quavovio.android.models.FollowerItem;
import com.quavovio.android.models.LikedPostItem;
import com.quavovio.android.models.LoginResponse;
import com.quavovio.android.models.LoginUserBody;
import com.quavovio.android.models.PostCommentBody;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.models.RegistrationBody;
import com.quavovio.android.models.ResetRequestBody;
import com.quavovio.android.models.SendMessageBody;
import com.quavovio.android.models.SettingsItem;
import com.quavovio.android.models.UpdateActionStatusBody;
import com.quavovio.android.models.UpdateMessageStatusBody;
import com.quavovio.android.models.UpdatePostBody;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.models.enums.LoginActionType;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.models.enums.UpdatePostLabelOperation;
import com.quavovio.android.realm.ChatMessageRealm;
import com.quavovio.android.realm.RealmChatHelper;
import com.quavovio.android.repository.ResponseCache;
import com.quavovio.android.utils.ErrorDispatcher;
import com.quavovio.android.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * The class holds only static factories and is abstract so it cannot be instantiated directly. The
 * "CheckResult" suppression silences lint about ignored return values, and "unused" covers members
 * without callers.
 */
@SuppressWarnings({"unused", "CheckResult"})
public abstract class ReactiveX {

    // Log tag passed to Logger.d by getMessageListCache.
    public static final String TAG = "ReactiveX";

    // Every factory built on Observable.create is cold: nothing is sent until subscription, and
    // each new subscription repeats the request. Because execute() blocks the subscribing thread,
    // subscribe on a background scheduler; Android rejects network work on the main thread. This
    // one creates a chat from a title and member list, and its item is a String, with "" given to
    // the handler through setEmptyResponse.
    public static Observable<String> addChat(String title, ArrayList<String> members) {
        return Observable.create(emitter -> {
            try {
                // execute() is inside the try, so an IOException from a failed connection, or any
                // exception while building the AddChatBody or the handler, reaches tryOnError
                // instead of escaping the lambda.
                new ReactiveXHandler(
                        "addChat",
                        RestApiV3.getInstance().addChat(new AddChatBody(title, members)).execute(),
                        emitter)
                        .setEmptyResponse("")
                        .handle();
            } catch (Exception e) {
                // tryOnError delivers the error only while the stream is live. If the subscriber
                // has already disposed, it returns false and drops the error instead of reporting
                // it to RxJavaPlugins as undeliverable.
                emitter.tryOnError(e);
            }
            // Completion is called on both paths. After an error the emitter is already
            // terminated, so RxJava ignores this call. On success it follows whatever the handler
            // emitted, so a subscriber sees exactly one terminal event.
            emitter.onComplete();
        });
    }

    // Paged chat list: offset and limit go unchanged to RestApiV3.getChatList, and an empty
    // ArrayList of ChatListItem is the value set on the handler.
    public static Observable<ArrayList<ChatListItem>> getChatList(int offset, int limit) {
        return Observable.create(emitter -> {
            try {
                // The handler is created without a type argument, so the compiler does not check
                // the registered ArrayList against the Observable's item type.
                new ReactiveXHandler(
                        "getChatList",
                        RestApiV3.getInstance().getChatList(offset, limit).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<ChatListItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Looks up one chat by login. The typed handler takes a default-constructed ChatListItem as
    // its empty response, so this value is an object, not null.
    public static Observable<ChatListItem> findChat(String login) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<ChatListItem>(
                        "findChat",
                        RestApiV3.getInstance().findChat(login).execute(),
                        emitter)
                        .setEmptyResponse(new ChatListItem())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Fetches a page of messages for the chat id, passing offset and limit in that order. The
    // empty ArrayList is registered the same way as for the other list endpoints.
    public static Observable<ArrayList<ChatMessageItem>> getMessageList(String id, int offset, int limit) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler(
                        "getMessageList",
                        RestApiV3.getInstance().getMessageList(id, offset, limit).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<ChatMessageItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Emits up to two lists for one page of a chat. The first is what Realm already holds; the
    // second is the same page read again after the server's result has been saved. For example,
    // with offset 0 and limit 20, the subscriber first gets the cached rows of that window, then,
    // after writeMessages, the window is queried again so new or changed rows appear in the second
    // list.
    public static Observable<List<ChatMessageRealm>> getMessageListCache(String id, int offset, int limit) {
        return Observable.create(emitter -> {
            // The format arguments follow %s, %d, %d: chat id, then offset, then limit.
            Logger.d(TAG, String.format("getMessageListCache start %s, start %d, limit %d", id, offset, limit));
            // This emission comes before the network call and sits outside the try. An exception
            // here leaves the lambda, RxJava's create operator turns it into onError, and no
            // request is made.
            emitter.onNext(RealmChatHelper.getInstance().getMessages(id, offset, limit));
            try {
                // This uses the constructor without an emitter and calls apply(), so the handler
                // returns the list to this code instead of emitting it. That lets the list be
                // stored before anything reaches the subscriber.
                ArrayList<ChatMessageItem> messages = new ReactiveXHandler<ArrayList<ChatMessageItem>>(
                        "getMessageList",
                        RestApiV3.getInstance().getMessageList(id, offset, limit).execute())
                        .setEmptyResponse(new ArrayList<ChatMessageItem>())
                        .apply();
                // Writing must come before the re-read. If the two were swapped, the second
                // emission would repeat the stale cache.
                RealmChatHelper.getInstance().writeMessages(messages);
                // The list emitted is the Realm query for the same offset and limit, not the
                // server list. The item type therefore stays List<ChatMessageRealm>, and the order
                // follows that query.
                List<ChatMessageRealm> res = RealmChatHelper.getInstance().getMessages(id, offset, limit);
                emitter.onNext(res);
            } catch (Exception | ObserverException e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Requests messages relative to messageId. count and offset are forwarded in that order, which
    // is the reverse of the offset-then-limit order the paged methods use.
    public static Observable<ArrayList<ChatMessageItem>> messageListById(String id, String messageId, int count, int offset) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler(
                        "messageListById",
                        RestApiV3.getInstance().messageListById(id, messageId, count, offset).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<ChatMessageItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Sends the same request with the same handler label as messageListById. No cache is read or
    // written on this path, so the two observables behave the same.
    public static Observable<ArrayList<ChatMessageItem>> messageListByIdCache(String id, String messageId, int count, int offset) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler(
                        "messageListById",
                        RestApiV3.getInstance().messageListById(id, messageId, count, offset).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<ChatMessageItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Sends a prepared SendMessageBody. The item type is ChatMessageItem, and a
    // default-constructed ChatMessageItem is registered as the empty response.
    public static Observable<ChatMessageItem> sendMessage(SendMessageBody body) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<ChatMessageItem>(
                        "sendMessage",
                        RestApiV3.getInstance().sendMessage(body).execute(),
                        emitter)
                        .setEmptyResponse(new ChatMessageItem())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Callback bridge over RestApiV2 for a message with a location. The create lambda only starts
    // the request and returns; the stream stays open until onSuccess or onFailure is invoked.
    // Nothing here calls execute(), so the subscribing scheduler decides only where the request is
    // started.
    @Deprecated
    public static Observable<Boolean> sendMessage(String to, String messageBody, String latitude, String longitude, String location_name) {
        return Observable.create(emitter -> RestApiV2.getInstance().sendMessage(
                to, messageBody, latitude, longitude, location_name, new RestWrapper.RestApiBooleanHandler() {
                    @Override
                    public void onSuccess(String fromMethod, boolean data) {
                        // Checking disposal first means a result that arrives after the subscriber
                        // has left is not pushed into a disposed stream.
                        if (emitter.isDisposed())
                            return;
                        // onSuccess emits the boolean from RestApiV2 and then completes, so each
                        // subscription gets one item.
                        emitter.onNext(data);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(String fromMethod, Throwable exp, String error) {
                        if (emitter.isDisposed())
                            return;
                        // Only the error string and the method label reach the subscriber, wrapped
                        // in ObserverException; the Throwable exp passed to the callback is not
                        // attached.
                        emitter.tryOnError(new ObserverException(error, fromMethod));
                        // The emitter is already terminated by the error, so RxJava ignores this
                        // onComplete.
                        emitter.onComplete();
                    }
                }
        ));
    }

    // Attachment variant of the callback bridge. The file name, duration, size and thumbnail URL
    // are forwarded unchanged as strings, and emission follows the same disposal check and success
    // and failure paths as the location variant.
    @Deprecated
    public static Observable<Boolean> sendMessage(String to, String messageBody, String file_name, String fileDuration, String fileSize, String thumbUrl) {
        return Observable.create(emitter -> RestApiV2.getInstance().sendMessage(
                to, messageBody, file_name, fileDuration, fileSize, thumbUrl, new RestWrapper.RestApiBooleanHandler() {
                    @Override
                    public void onSuccess(String fromMethod, boolean data) {
                        // A late callback after disposal returns here without emitting.
                        if (emitter.isDisposed())
                            return;
                        emitter.onNext(data);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(String fromMethod, Throwable exp, String error) {
                        if (emitter.isDisposed())
                            return;
                        // Failures reach the subscriber as an ObserverException carrying the
                        // RestApiV2 error text and the calling method's name.
                        emitter.tryOnError(new ObserverException(error, fromMethod));
                        emitter.onComplete();
                    }
                }
        ));
    }

    // Deletes a chat by id. The item is a Boolean, and false is registered through
    // setEmptyResponse.
    public static Observable<Boolean> deleteChat(String id) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "deleteChat",
                        RestApiV3.getInstance().deleteChat(id).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Deletes one message from the chat identified by id. Both ids go to RestApiV3 in the same
    // order they are received.
    public static Observable<Boolean> deleteMessage(String id, String messageId) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "deleteMessage",
                        RestApiV3.getInstance().deleteMessage(id, messageId).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Wraps the chat id and the list of message ids in an UpdateMessageStatusBody. The list is
    // passed as received, so an empty list is still sent in a request.
    public static Observable<Boolean> changeMessageStatus(String id, List<String> idList) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "changeMessageStatus",
                        RestApiV3.getInstance().changeMessageStatus(new UpdateMessageStatusBody(id, idList)).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // The handler label is "loadSettings", the name of the RestApiV3 method, not this factory's
    // name. The item is a SettingsItem, with a default-constructed one registered as the empty
    // response.
    public static Observable<SettingsItem> getSettings() {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<SettingsItem>(
                        "loadSettings",
                        RestApiV3.getInstance().loadSettings().execute(),
                        emitter)
                        .setEmptyResponse(new SettingsItem())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // When useProfileCache is true, the subscriber gets the cached profile first and the fetched
    // one after it, and the cache is refreshed. When it is false, only the network result is
    // emitted and ResponseCache is neither read nor written.
    public static Observable<ProfileItem> getUserProfile(String user_id, boolean useProfileCache) {
        return Observable.create(emitter -> {
            if (useProfileCache) {
                // This emission is outside the try. RxJava 2 rejects null items, so if the cache
                // returned null the subscriber would get a NullPointerException error, and
                // create's exception handling would stop the request from being made.
                emitter.onNext(ResponseCache.getInstance().getProfileItem());
            }
            try {
                new ReactiveXHandler<ProfileItem>(
                        "getUserProfile",
                        RestApiV3.getInstance().getUserProfile(user_id).execute(),
                        emitter)
                        .setCompleteHandler(data -> {
                            if (useProfileCache) {
                                ResponseCache.getInstance().setProfileItem(data);
                            }
                        })
                        .setEmptyResponse(new ProfileItem())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Finds one user by login through RestApiV3.findUserByLogin. A default-constructed UserItem is
    // registered as the empty response.
    public static Observable<UserItem> findUser(String login) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<UserItem>(
                        "findUser",
                        RestApiV3.getInstance().findUserByLogin(login).execute(),
                        emitter)
                        .setEmptyResponse(new UserItem())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Pages through the posts of one user: user_id, offset and limit are forwarded in that order,
    // and the handler label is "getUserContents".
    public static Observable<ArrayList<PostItem>> getUserContents(String user_id, int offset, int limit) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler(
                        "getUserContents",
                        RestApiV3.getInstance().userContents(user_id, offset, limit).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<PostItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Searches posts for the query string, paged by offset and limit. The query is passed as
    // received, with no trimming or check for empty here.
    public static Observable<ArrayList<PostItem>> findContents(String query, int offset, int limit) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler(
                        "findContents",
                        RestApiV3.getInstance().findContents(query, offset, limit).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<PostItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Same search shape as findContents but through RestApiV3.findWithMe. The query comes first,
    // then offset and limit.
    public static Observable<ArrayList<PostItem>> findWithMe(String query, int offset, int limit) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler(
                        "findWithMe",
                        RestApiV3.getInstance().findWithMe(query, offset, limit).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<PostItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Paged feed of posts with no filter arguments. Only offset and limit are forwarded.
    public static Observable<ArrayList<PostItem>> getTapePosts(int offset, int limit) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler(
                        "getTapePosts",
                        RestApiV3.getInstance().getTapePosts(offset, limit).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<PostItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Paged list of popular posts. It takes the same two paging arguments and registers the same
    // empty list type as getTapePosts.
    public static Observable<ArrayList<PostItem>> findPopularPosts(int offset, int limit) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler(
                        "findPopularPosts",
                        RestApiV3.getInstance().findPopularPosts(offset, limit).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<PostItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // The parameter order here is offset, limit, then filter, which differs from findContents
    // where the text comes first. Callers must keep that order because all three are plain values.
    public static Observable<ArrayList<UserItem>> findUsers(int offset, int limit, String filter) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler(
                        "findUsers",
                        RestApiV3.getInstance().findUsers(offset, limit, filter).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<UserItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Paged popular users list. The items are UserItem lists, with an empty ArrayList registered.
    public static Observable<ArrayList<UserItem>> popularUsers(int offset, int limit) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler(
                        "popularUsers",
                        RestApiV3.getInstance().popularUsers(offset, limit).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<UserItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Lists hashtags paged by offset and limit, narrowed by prefix. The item is a list of plain
    // strings, not model objects.
    public static Observable<ArrayList<String>> getHashTags(int offset, int limit, String prefix) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler(
                        "getHashTags",
                        RestApiV3.getInstance().getHashTags(offset, limit, prefix).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<String>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Followers of the user identified by contentId, paged by offset and limit, forwarded in the
    // order received.
    public static Observable<ArrayList<UserItem>> getUserFollowers(String contentId, int offset, int limit) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler(
                        "getUserFollowers",
                        RestApiV3.getInstance().getUserFollowers(contentId, offset, limit).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<UserItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Mirrors getUserFollowers but calls getUserFollowing. Its arguments and empty-response type
    // are the same.
    public static Observable<ArrayList<UserItem>> getUserFollowing(String contentId, int offset, int limit) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler(
                        "getUserFollowing",
                        RestApiV3.getInstance().getUserFollowing(contentId, offset, limit).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<UserItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Users who liked the post identified by contentId, paged the same way as the follower lists.
    public static Observable<ArrayList<UserItem>> getPostLikedUsers(String contentId, int offset, int limit) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler(
                        "getPostLikedUsers",
                        RestApiV3.getInstance().getPostLikedUsers(contentId, offset, limit).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<UserItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // The factory and handler label are "getPostComments", but the RestApiV3 call is getComments.
    // Items are CommentItem lists.
    public static Observable<ArrayList<CommentItem>> getPostComments(String contentId, int offset, int limit) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler(
                        "getPostComments",
                        RestApiV3.getInstance().getComments(contentId, offset, limit).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<CommentItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Adds a comment by packing contentId and message into a PostCommentBody. The Boolean item has
    // false as its registered empty response.
    public static Observable<Boolean> addPostComment(String contentId, String message) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "addPostComment",
                        RestApiV3.getInstance().addPostComment(new PostCommentBody(contentId, message)).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Removes a comment. The post id comes first and the comment id second, both forwarded
    // unchanged.
    public static Observable<Boolean> deleteComment(String contentId, String commentId) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "deleteComment",
                        RestApiV3.getInstance().deleteComment(contentId, commentId).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Paged liked posts via RestApiV3.likedPosts. Items are LikedPostItem lists rather than
    // PostItem lists.
    public static Observable<ArrayList<LikedPostItem>> getLikedPosts(int offset, int limit) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler(
                        "getLikedPosts",
                        RestApiV3.getInstance().likedPosts(offset, limit).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<LikedPostItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Same paging and item type as getLikedPosts, but through RestApiV3.myLikedPosts.
    public static Observable<ArrayList<LikedPostItem>> getMyLikedPosts(int offset, int limit) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler(
                        "getMyLikedPosts",
                        RestApiV3.getInstance().myLikedPosts(offset, limit).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<LikedPostItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Paged ActionItem list. The handler is typed, so the registered empty ArrayList is checked
    // against the item type.
    public static Observable<ArrayList<ActionItem>> getMyRelativeActions(int offset, int limit) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<ArrayList<ActionItem>>(
                        "getMyRelativeActions",
                        RestApiV3.getInstance().myRelativeActions(offset, limit).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<ActionItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Callback bridge over RestApiV2, paged by start and limit. Like the deprecated senders, the
    // stream ends only when one of the two handler methods runs.
    public static Observable<ArrayList<FollowerItem>> getFollowingRequest(int start, int limit) {
        return Observable.create(emitter -> RestApiV2.getInstance().getFollowingRequests(start, limit, new RestWrapper.RestApiFollowersHandler() {
            @Override
            public void onSuccess(String apiMethod, ArrayList<FollowerItem> data) {
                // Results that arrive after disposal are dropped before any emission.
                if (emitter.isDisposed())
                    return;
                emitter.onNext(data);
                emitter.onComplete();
            }

            @Override
            public void onFailure(String fromMethod, Throwable exp, String error) {
                if (emitter.isDisposed())
                    return;
                // The failure is reported as an ObserverException built from the error text and
                // the method name passed to the callback.
                emitter.tryOnError(new ObserverException(error, fromMethod));
                emitter.onComplete();
            }
        }));
    }

    // Fetches one post by id. A default-constructed PostItem is registered as the empty response.
    public static Observable<PostItem> getPost(String id) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<PostItem>(
                        "getPost",
                        RestApiV3.getInstance().getPost(id).execute(),
                        emitter)
                        .setEmptyResponse(new PostItem())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Updates a post from a prepared UpdatePostBody. It shares the "updatePost" label with the
    // two-string overload below.
    public static Observable<Boolean> updatePost(UpdatePostBody body) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "updatePost",
                        RestApiV3.getInstance().updatePost(body).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Overload that sends only the post id and the new message text. RestApiV3 receives them as
    // two separate arguments, not as a body object.
    public static Observable<Boolean> updatePost(String postId, String message) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "updatePost",
                        RestApiV3.getInstance().updatePost(postId, message).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Applies an UpdatePostLabelOperation to the post. The enum value is passed straight to
    // RestApiV3.
    public static Observable<Boolean> updatePostLabel(String postId, UpdatePostLabelOperation updatePostLabelOperation) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "updatePostLabel",
                        RestApiV3.getInstance().updatePostLabel(postId, updatePostLabelOperation).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Sends the old and new password as two arguments. No checks on either value are made here.
    public static Observable<Boolean> changePassword(String oldPass, String newPass) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "changePassword",
                        RestApiV3.getInstance().changePassword(oldPass, newPass).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // The factory is named saveSetting, while the label and RestApiV3 method are saveSettings. The
    // whole SettingsItem is sent.
    public static Observable<Boolean> saveSetting(SettingsItem data) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "saveSettings",
                        RestApiV3.getInstance().saveSettings(data).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Removes a device by id. The Boolean item has false registered as the empty response.
    public static Observable<Boolean> removeDevice(String deviceId) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "removeDevice",
                        RestApiV3.getInstance().removeDevice(deviceId).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Calls unignoreUser for user_id. It is the counterpart of ignoreUser below and has the same
    // Boolean handling.
    public static Observable<Boolean> unignoreUser(String user_id) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "unignoreUser",
                        RestApiV3.getInstance().unignoreUser(user_id).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Calls ignoreUser for user_id. Its result shape is the same as unignoreUser.
    public static Observable<Boolean> ignoreUser(String user_id) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "ignoreUser",
                        RestApiV3.getInstance().ignoreUser(user_id).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Paged list of ignored users. The handler is typed to ArrayList of UserItem.
    public static Observable<ArrayList<UserItem>> getIgnoredUsers(int offset, int limit) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<ArrayList<UserItem>>(
                        "getIgnoredUsers",
                        RestApiV3.getInstance().getIgnoredUsers(offset, limit).execute(),
                        emitter)
                        .setEmptyResponse(new ArrayList<UserItem>())
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Callback bridge over RestApiV2 for saving a profile. Inside onSuccess, data is the
    // callback's boolean and shadows the ProfileItem parameter; the profile is used only to start
    // the request.
    public static Observable<Boolean> updateUser(ProfileItem data) {
        return Observable.create(emitter -> RestApiV2.getInstance().updateUser(data, new RestWrapper.RestApiBooleanHandler() {
            @Override
            public void onSuccess(String fromMethod, boolean data) {
                // Disposal check: a callback after the subscriber has gone emits nothing.
                if (emitter.isDisposed())
                    return;
                emitter.onNext(data);
                emitter.onComplete();
            }

            @Override
            public void onFailure(String fromMethod, Throwable exp, String error) {
                if (emitter.isDisposed())
                    return;
                // Error text and method name become an ObserverException; the exp argument is not
                // forwarded.
                emitter.tryOnError(new ObserverException(error, fromMethod));
                emitter.onComplete();
            }
        }));
    }

    // Like action on id. The item is a String with "" registered as the empty response, unlike the
    // Boolean results of most write calls.
    public static Observable<String> userLike(String id) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<String>(
                        "userLike",
                        RestApiV3.getInstance().userLike(id).execute(),
                        emitter)
                        .setEmptyResponse("")
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Reports a post by id. It returns a Boolean with a false empty response.
    public static Observable<Boolean> reportPost(String postId) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "reportPost",
                        RestApiV3.getInstance().reportPost(postId).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Deletes a post by id. It uses the same Boolean pattern as reportPost.
    public static Observable<Boolean> deletePost(String id) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "deletePost",
                        RestApiV3.getInstance().deletePost(id).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Follows a user. As with userLike, the item is a String, not a Boolean.
    public static Observable<String> followUser(String id) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<String>(
                        "followUser",
                        RestApiV3.getInstance().followUser(id).execute(),
                        emitter)
                        .setEmptyResponse("")
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Unfollows a user. Its item is a Boolean, unlike the String returned by followUser.
    public static Observable<Boolean> unfollowUser(String id) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "unfollowUser",
                        RestApiV3.getInstance().unfollowUser(id).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Answers a follow request from subscriber. confirm is forwarded as the boolean decision.
    public static Observable<Boolean> confirmFollowing(String subscriber, boolean confirm) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "confirmFollowing",
                        RestApiV3.getInstance().confirmFollowing(subscriber, confirm).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Sends content as the first argument and a fixed empty string as the second argument of
    // RestApiV3.updateAvatar.
    public static Observable<Boolean> updateAvatar(String content) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "updateAvatar",
                        RestApiV3.getInstance().updateAvatar(content, "").execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // The same image array goes into the AmazonTokenBody for the request and, through the complete
    // handler, onto the returned AmazonResponse. The subscriber therefore gets the response and
    // the bytes together.
    public static Observable<AmazonResponse> getAmazonToken(byte[] image, PostContentType type) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<AmazonResponse>(
                        "getAmazonToken",
                        RestApiV3.getInstance().getAmazonToken(new AmazonTokenBody(image, type)).execute(),
                        emitter)
                        .setEmptyResponse(new AmazonResponse())
                        .setCompleteHandler(response -> response.setContent(image))
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Wraps the action ids in an UpdateActionStatusBody. An empty list is still sent.
    public static Observable<Boolean> updateActionStatus(List<String> actionIds) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "updateActionStatus",
                        RestApiV3.getInstance().updateActionStatus(new UpdateActionStatusBody(actionIds)).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Registers a device with apikey and push_token, forwarded in that order.
    public static Observable<Boolean> addDevice(String apikey, String push_token) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "addDevice",
                        RestApiV3.getInstance().addDevice(apikey, push_token).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Unlike the handler-based methods, execute() runs outside any try. An IOException thrown by
    // it leaves the lambda and RxJava's create operator delivers it as onError, so onComplete is
    // not reached.
    public static Observable<LoginResponse> loginUser(@NonNull LoginActionType action, @NonNull String key, @NonNull String password) {
        return Observable.create(emitter -> {
            // Errors found by handleLoginResponse arrive through tryOnError, and the onComplete
            // after it is then ignored by RxJava.
            handleLoginResponse(emitter, "loginUser", RestRegi.getInstance().loginUser(new LoginUserBody(action, key, password)).execute());
            emitter.onComplete();
        });
    }

    // VK sign-in: user id, display name and token go to RestRegi.authVK, and the response is
    // judged by handleLoginResponse.
    public static Observable<LoginResponse> authVK(@NonNull String userId, @NonNull String displayName, @NonNull String vkToken) {
        return Observable.create(emitter -> {
            handleLoginResponse(emitter, "authVK", RestRegi.getInstance().authVK(userId, displayName, vkToken).execute());
            emitter.onComplete();
        });
    }

    // Facebook sign-in with only a token. Error handling is shared with the other login methods.
    public static Observable<LoginResponse> authFB(@NonNull String fbToken) {
        return Observable.create(emitter -> {
            handleLoginResponse(emitter, "authFB", RestRegi.getInstance().authFB(fbToken).execute());
            emitter.onComplete();
        });
    }

    // Turns one Retrofit login response into exactly one onNext or one error. An HTTP success with
    // body.isSuccess() emits the body. An HTTP success with a failure flag reports the server's
    // description or a message for its code. A non-2xx status reports the raw error body text. Any
    // exception thrown during this work, including reading the error body, is sent through
    // tryOnError.
    private static void handleLoginResponse(ObservableEmitter<LoginResponse> emitter, String method, Response<LoginResponse> response) {
        try {
            if (response.isSuccessful()) {
                LoginResponse body = response.body();
                // A 2xx status with no parsed body is treated as an error, so onNext never
                // receives null.
                if (body == null) {
                    emitter.tryOnError(new ObserverException("Response body is empty", method));
                    return;
                }
                // The HTTP status alone is not enough: the body carries its own success flag,
                // which decides between emitting and failing.
                if (body.isSuccess()) {
                    emitter.onNext(body);
                } else {
                    // Message priority: a non-empty errorDesc is used as it is. Otherwise a
                    // non-empty errorCode is translated by ErrorDispatcher. Otherwise
                    // dispatchError(null) gives its default message. TextUtils.isEmpty treats null
                    // and "" alike.
                    String message;
                    if (!TextUtils.isEmpty(body.getErrorDesc())) {
                        message = body.getErrorDesc();
                    } else if (!TextUtils.isEmpty(body.getErrorCode())) {
                        message = ErrorDispatcher.getInstance().dispatchError(body.getErrorCode());
                    } else {
                        message = ErrorDispatcher.getInstance().dispatchError(null);
                    }
                    emitter.tryOnError(new ObserverException(message, method));
                }
            } else {
                // For a non-2xx status Retrofit leaves body() empty and exposes the payload
                // through errorBody instead.
                ResponseBody errorBody = response.errorBody();
                if (errorBody != null) {
                    // string() reads and consumes the whole error body, so it can be read only
                    // once. An IOException while reading it is caught below.
                    emitter.tryOnError(new ObserverException(errorBody.string(), method));
                } else {
                    emitter.tryOnError(new ObserverException(ErrorDispatcher.getInstance().dispatchError(null), method));
                }
            }
        } catch (Exception e) {
            // The catch guards the body checks and the error-body read, not the request, which was
            // already executed by the caller.
            emitter.tryOnError(e);
        }
    }

    // Checks a login name through RestRegi, the registration client, not RestApiV3. The item is a
    // Boolean with a false empty response.
    public static Observable<Boolean> loginRegistration(String loginName) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "loginRegistration",
                        RestRegi.getInstance().loginRegistration(loginName).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Email counterpart of loginRegistration. It has the same client and Boolean handling.
    public static Observable<Boolean> emailRegistration(String email) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "emailRegistration",
                        RestRegi.getInstance().emailRegistration(email).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Phone counterpart. The phone string is passed as received, with no formatting here.
    public static Observable<Boolean> phoneRegistration(String phone) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "phoneRegistration",
                        RestRegi.getInstance().phoneRegistration(phone).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Submits the complete RegistrationBody in one request.
    public static Observable<Boolean> registrationData(RegistrationBody body) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "registrationData",
                        RestRegi.getInstance().registrationData(body).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Builds a ResetRequestBody from the action type and the email for passwordEmailReset.
    public static Observable<Boolean> passwordEmailReset(LoginActionType action, String email) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "passwordEmailReset",
                        RestRegi.getInstance().passwordEmailReset(new ResetRequestBody(action, email)).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // SMS reset: it uses the same ResetRequestBody shape as the email reset, with the phone in
    // place of the email.
    public static Observable<Boolean> passwordSMSReset(LoginActionType action, String phone) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "passwordSMSReset",
                        RestRegi.getInstance().passwordSMSReset(new ResetRequestBody(action, phone)).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Submits a phone number with the code to check through RestRegi. Both strings are forwarded
    // unchanged.
    public static Observable<Boolean> phoneRegistrationCheck(String phone, String code) {
        return Observable.create(emitter -> {
            try {
                new ReactiveXHandler<Boolean>(
                        "phoneRegistrationCheck",
                        RestRegi.getInstance().phoneRegistrationCheck(phone, code).execute(),
                        emitter)
                        .setEmptyResponse(false)
                        .handle();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
            emitter.onComplete();
        });
    }

    // Reads a whole file into memory on the subscribing thread and emits it once. Any I/O failure
    // leaves the lambda and becomes onError.
    public static Observable<byte[]> getFileData(File file) {
        return Observable.create(emitter -> {
            // The buffer size comes from file.length() at subscription time. A file that is
            // missing or unreadable usually reports length 0, and the FileInputStream below then
            // throws.
            byte[] fileData = new byte[(int) file.length()];
            // try-with-resources closes the chain of streams whether or not reading succeeds.
            // There is no catch, so errors go to RxJava's create operator.
            try (DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                // readFully fills exactly the buffer's length. It throws EOFException if the file
                // has shrunk below the size read earlier, and ignores bytes added after that size
                // was taken.
                dis.readFully(fileData);
            }
            emitter.onNext(fileData);
            emitter.onComplete();
        });
    }

    // The stream is read at subscription time until it ends, and all of its bytes are emitted.
    public static Observable<byte[]> getFileData(InputStream is) {
        return Observable.create(emitter -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The wrapper is never closed here, so the caller owns the stream and must close it. A
            // second subscription reads from wherever the first one stopped.
            DataInputStream dis = new DataInputStream(new BufferedInputStream(is));
            int b;
            // Reads one byte per call. The BufferedInputStream keeps this from reaching the
            // underlying stream byte by byte, and -1 marks the end of the stream.
            while ((b = dis.read()) != -1) {
                out.write(b);
            }
            byte[] fileData = out.toByteArray();
            emitter.onNext(fileData);
            emitter.onComplete();
        });
    }

    // Compresses the bitmap into bytes and emits them once. quality is the Android compression
    // quality from 0 to 100, and lossless formats such as PNG ignore it.
    public static Observable<byte[]> getBitmapData(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        return Observable.create(emitter -> {
            ByteArrayOutputStream blob = new ByteArrayOutputStream();
            // The return value of compress is not checked, so a failed compression emits whatever
            // bytes were written, possibly an empty array.
            bitmap.compress(format, quality, blob);
            // Recycling here transfers ownership of the bitmap to this observable: the caller must
            // not draw it afterwards, and subscribing twice would try to compress an already
            // recycled bitmap, which Android rejects with an exception.
            bitmap.recycle();
            emitter.onNext(blob.toByteArray());
            emitter.onComplete();
        });
    }

}
