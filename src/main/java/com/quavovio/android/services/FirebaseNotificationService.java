/*
 * Receives Firebase Cloud Messaging messages, turns each non-empty data payload into a
 * FirebaseNotificationItem and posts one system notification for it. onCreate fetches the two
 * counter singletons and, on API 26 and later, registers the single channel that every
 * notification here is posted on. displayNotification then branches on the item's operation. A
 * chat message opens SingleChatActivity, is also sent as an in-process broadcast and bumps the
 * chat counter. Every other known operation opens MainActivity with localized texts, and some of
 * them bump the like counter.
 */
package com.quavovio.android.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.activity.SingleChatActivity;
import com.quavovio.android.broadcast.ChatNotificationBroadcast;
import com.quavovio.android.broadcast.LikeNotificationBroadcast;
import com.quavovio.android.models.FirebaseNotificationItem;
import com.quavovio.android.models.enums.FirebaseNotificationType;
import com.quavovio.android.utils.Logger;

import java.io.Serializable;
import java.util.Map;

public class FirebaseNotificationService extends FirebaseMessagingService {

    private static final String TAG = "FBNotificationService";

    /**
     * Action of the local broadcast that hands a received chat message to in-app receivers;
     * receivers must register for this exact string.
     */
    public static final String INTENT_ACTION_PUSH_MESSAGE = "com.quavovio.messaging.PUSH_MESSAGE";

    //Channel
    private static final String CHANNEL_QUAVOVIO = "CHANNEL_QUAVOVIO";
    private static final String CHANNEL_LIKE = "CHANNEL_LIKE";
    private static final String CHANNEL_COMMENT = "CHANNEL_COMMENT";
    private static final String CHANNEL_SUBSCRIBE = "CHANNEL_SUBSCRIBE";
    private static final String CHANNEL_TAG = "CHANNEL_TAG";
    private static final String CHANNEL_MESSAGE = "CHANNEL_MESSAGE";

    //Group
    private static final String GROUP_QUAVOVIO = "GroupQuavovio";
    private static final String GROUP_LIKE = "GroupLike";
    private static final String GROUP_COMMENT = "GroupComment";
    private static final String GROUP_SUBSCRIBE = "GroupSubscribe";
    private static final String GROUP_TAG = "GroupTag";
    private static final String GROUP_MESSAGE = "GroupMessage";

    /**
     * Both counters are fetched in onCreate and only ever incremented here, once per notification
     * of a matching type.
     */
    private ChatNotificationBroadcast chatBroadcastCounter;
    private LikeNotificationBroadcast likeBroadcastCounter;

    @Override
    public void onCreate() {
        super.onCreate();
        chatBroadcastCounter = ChatNotificationBroadcast.getInstance();
        likeBroadcastCounter = LikeNotificationBroadcast.getInstance();
        // Notification channels exist only from API 26, where a notification posted on an
        // unregistered channel is not shown. Re-creating an existing channel with the same id does
        // not make a second one, so this is harmless on every service start.
        if (android.os.Build.VERSION.SDK_INT >= 26)
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new android.app.NotificationChannel(CHANNEL_QUAVOVIO, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // data-only messages carry no notification payload
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // getNotification is null for data-only messages, so it is guarded before the body is
        // read.
        Logger.d(TAG, "getNotification: " + (notification != null ? notification.getBody() : null));
        Logger.d(TAG, "getData: " + remoteMessage.getData());
        Logger.d(TAG, "body: " + remoteMessage.toString());

        Map<String, String> dataMap = remoteMessage.getData();
        // Only the data map is used below, so a message without data, such as one carrying only a
        // notification payload, produces nothing from this code.
        if (dataMap.isEmpty()) return;
        FirebaseNotificationItem notificationItem = new FirebaseNotificationItem();
        notificationItem.parseMap(dataMap);

        Logger.d(TAG, String.format("Notification, %s", notificationItem));

        displayNotification(notificationItem);
    }

    private void displayNotification(final FirebaseNotificationItem notificationItem) {
        PendingIntent resultPendingIntent;
        Intent intent;
        String header = "";
        String message = "";

        // MESSAGE is the only type that opens the chat screen and broadcasts. Every other type
        // takes the else branch.
        if (notificationItem.getNotifOperation() == FirebaseNotificationType.MESSAGE) {
            intent = new Intent(this, SingleChatActivity.class);

            // The cast requires FirebaseNotificationItem to implement Serializable; otherwise it
            // throws ClassCastException at runtime.
            intent.putExtra("notification", (Serializable) notificationItem);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With request code 0, no distinct action and FLAG_UPDATE_CURRENT, all chat
            // notifications share one PendingIntent, and its extras are replaced by the newest
            // message.
            resultPendingIntent = PendingIntent.getActivity(
                    this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, CHANNEL_QUAVOVIO)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getString(R.string.notification_message_title))
                            .setContentText(getString(R.string.notification_message, notificationItem.getNotifUserName()))
                            .setGroup(GROUP_QUAVOVIO)
                            .setAutoCancel(true)
                            .setSound(null)
                            .setContentIntent(resultPendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The broadcast carries the message item under the same "notification" key and reaches
            // only receivers in this process; it is sent and the counter bumped before the
            // notification is posted.
            Intent broadcastIntent = new Intent(INTENT_ACTION_PUSH_MESSAGE);
            broadcastIntent.putExtra("notification", notificationItem.getMessageItem());
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
            chatBroadcastCounter.inc();
            // The fixed id 11 makes each new chat notification replace the previous one instead of
            // stacking.
            notificationManager.notify(11, notificationBuilder.build());

        } else {
            intent = new Intent(this, MainActivity.class);

            intent.putExtra("notification", (Serializable) notificationItem);
            // Intents that differ only in extras count as equal for PendingIntent matching, but a
            // different action does not, so each notification id gets its own PendingIntent here.
            intent.setAction(notificationItem.getNotifID()); //for updating extras
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultPendingIntent = PendingIntent.getActivity(
                    this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // After the switch, the notification id is the operation's ordinal, so a newer
            // notification of one type replaces the older one of that type, and reordering the
            // enum constants changes these ids.
            switch (notificationItem.getNotifOperation()) {
                case SUBSCRIBE:
                    header = getString(R.string.notification_subscribe_title);
                    message = getString(R.string.notification_subscribe, notificationItem.getNotifUserName());
                    // Only SUBSCRIBE, COMMENT, LIKE, CHECK and REQUEST_FOLLOWING bump the like
                    // counter; the other known types show a notification without counting.
                    likeBroadcastCounter.inc();
                    break;

                case UNSUBSCRIBE: {
                    header = getString(R.string.notification_unsubscribe_title);
                    message = getString(R.string.notification_unsubscribe, notificationItem.getNotifUserName());
                    break;
                }

                case COMMENT:
                    header = getString(R.string.notification_comment_title);
                    message = getString(R.string.notification_comment, notificationItem.getNotifUserName());
                    likeBroadcastCounter.inc();
                    break;

                case LIKE:
                    header = getString(R.string.notification_like_title);
                    message = getString(R.string.notification_like, notificationItem.getNotifUserName());
                    likeBroadcastCounter.inc();
                    break;

                case CHECK:
                    header = getString(R.string.notification_check_title);
                    message = getString(R.string.notification_check, notificationItem.getNotifUserName());
                    likeBroadcastCounter.inc();
                    break;

                case REQUEST_FOLLOWING:
                    header = getString(R.string.notification_following_request_title);
                    message = getString(R.string.notification_following_request, notificationItem.getNotifUserName());
                    likeBroadcastCounter.inc();
                    break;

                case SUBSCRIBE_APPROVE: {
                    header = getString(R.string.notification_subscribe_approve_title);
                    message = getString(R.string.notification_subscribe_approve, notificationItem.getNotifUserName());
                    break;
                }

                case SUBSCRIBE_REJECT: {
                    header = getString(R.string.notification_subscribe_reject_title);
                    message = getString(R.string.notification_subscribe_reject, notificationItem.getNotifUserName());
                    break;
                }

                case TAG: {
                    header = getString(R.string.notification_tag_title);
                    message = getString(R.string.notification_tag, notificationItem.getNotifUserName());
                    break;
                }

                case TAG_COMMENT: {
                    header = getString(R.string.notification_tag_comment_title);
                    message = getString(R.string.notification_tag_comment, notificationItem.getNotifUserName());
                    break;
                }

                case TAG_POST: {
                    header = getString(R.string.notification_tag_post_title);
                    message = getString(R.string.notification_tag_post, notificationItem.getNotifUserName());
                    break;
                }

                // An operation this app does not know has no texts, so nothing is shown.
                default:
                    return;
            }
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationItem.getNotifOperation().ordinal(),
                    new NotificationCompat.Builder(this, CHANNEL_QUAVOVIO)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(header)
                            .setContentText(message)
                            .setGroup(GROUP_QUAVOVIO)
                            .setAutoCancel(true)
                            .setContentIntent(resultPendingIntent)
                            .build());
        }
    }
}
