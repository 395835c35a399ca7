/*
 * Builds a bottom-sheet dialog and shows it at once, letting the signed-in user pick one person
 * from a searchable list and send them a message that carries a post, resource or screenshot
 * reference. The constructor wires the adapter's selection callback, builds the dialog and loads
 * followers and followed users. Typing or pressing the search key replaces that list with search
 * results. The param setters only store values, which are read when Send is pressed. Send creates
 * a chat with the chosen user, then posts the message into it, and dismissing the dialog disposes
 * any pending user request.
 */
package com.quavovio.android.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.adapters.ShareUsersRecyclerAdapter;
import com.quavovio.android.models.SendMessageBody;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.MainConstants;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ShareDialogHelper {
    private final static String TAG = ShareDialogHelper.class.getSimpleName();

    /**
     * Index into shareUsers of the chosen recipient, or -1 when none; Send refuses while it is
     * negative.
     */
    private int currentSelectedUser = -1;

    private Activity activity;
    private DialogPlus dialogPlus;
    /**
     * Set when a user request subscribes, so the first list it emits clears the previous query's
     * results while later emissions of the same request (the second merged list) are appended.
     */
    private boolean firstLoad;
    private Disposable usersRequest;
    /**
     * Assigned in initDialog, which runs after the adapter listener is registered, so the listener
     * checks it for null.
     */
    private RelativeLayout uiShareUserMessageField = null;
    private String paramResourceID = null,
            paramScreenshotID = null,
            paramPostID = null;
    private PostContentType paramContentType = null;
    private ArrayList<UserItem> shareUsers;
    private ShareUsersRecyclerAdapter shareUsersAdapter;

    public ShareDialogHelper(Activity activity) {
        this.activity = activity;
        shareUsers = new ArrayList<>();
        shareUsersAdapter = new ShareUsersRecyclerAdapter(shareUsers);
        // The callback's first argument is stored as the selection, and any selection reveals the
        // message field.
        shareUsersAdapter.setUserChangeListener((oldPos, user) -> {
            currentSelectedUser = oldPos;
            if (uiShareUserMessageField != null) {
                uiShareUserMessageField.setVisibility(View.VISIBLE);
            }
        });
        initDialog();
        // An empty query loads followers and following rather than running a search.
        getUsers("");
    }

    public static ShareDialogHelper Builder(Activity activity) {
        return new ShareDialogHelper(activity);
    }

    /**
     * With an empty query, the first 20 followers and first 20 followed users arrive as two
     * separate lists through merge; otherwise one page of up to 20 search hits arrives.
     */
    private void getUsers(String query) {
        // Disposing the earlier request first keeps results from a slower previous query out of
        // the new list.
        cancelGetUsersRequest();
        Observable<ArrayList<UserItem>> obs;
        if (TextUtils.isEmpty(query)) {
            obs = Observable.merge(
                    ReactiveX.getUserFollowers(null, 0, 20),
                    ReactiveX.getUserFollowing(null, 0, 20)
            );
        } else {
            obs = ReactiveX.findUsers(0, 20, query);
        }
        usersRequest = obs
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> firstLoad = true)
                .subscribe(list -> {
                    if (firstLoad) {
                        shareUsers.clear();
                        firstLoad = false;
                    }
                    // Drops entries already listed, using UserItem.equals, so a person who is both
                    // follower and followed appears once.
                    list.removeAll(shareUsers);
                    for (UserItem user : list) {
                        // Skips the signed-in user, matched by ID.
                        if (user.getUserID().equals(MainActivity.prefsUserID)) {
                            continue;
                        }
                        shareUsers.add(user);
                    }
                    // The adapter is handed the same list instance on every emission.
                    shareUsersAdapter.setNewDataSet(shareUsers);
                }, err -> Logger.enw(TAG, err, null));
    }

    private void cancelGetUsersRequest() {
        if (usersRequest != null && !usersRequest.isDisposed()) {
            usersRequest.dispose();
        }
    }

    private void initDialog() {
        dialogPlus = DialogPlus.newDialog(activity)
                .setContentHolder(new ViewHolder(R.layout.share_dialog_holder))
                .setCancelable(true)
                .setOnCancelListener(dialog -> MainConstants.hideSoftKeyboard(activity))
                .setContentBackgroundResource(R.drawable.bg_share_dialog)
                .setExpanded(false)
                .setOnDismissListener(dialog -> cancelGetUsersRequest())
                .create();

        final EditText searchField = (EditText) dialogPlus.findViewById(R.id.share_dialog_search);
        // Every text change, including deleting back to empty, clears the selection and
        // re-queries; an empty box returns to followers and following.
        RxTextView.textChanges(searchField)
                .subscribe(text -> {
                    resetSelectedUser();
                    getUsers(text.toString());
                });
        // The search key repeats the query and hides the keyboard; returning true consumes the
        // action so other editor actions fall through.
        searchField.setOnEditorActionListener((view, action, keyEvent) -> {
            if (action == EditorInfo.IME_ACTION_SEARCH) {
                resetSelectedUser();
                getUsers(view.getText().toString());
                MainConstants.hideSoftKeyboard(activity);
                return true;
            } else {
                return false;
            }
        });

        RecyclerView userGrid = (RecyclerView) dialogPlus.findViewById(R.id.share_dialog_users_grid);
        userGrid.setAdapter(shareUsersAdapter);

        Button cancelButton = (Button) dialogPlus.findViewById(R.id.share_dialog_cancel_button);
        cancelButton.setOnClickListener(view -> {
            MainConstants.hideSoftKeyboard(activity);
            dialogPlus.dismiss();
        });

        uiShareUserMessageField = (RelativeLayout) dialogPlus.findViewById(R.id.share_dialog_edit_layout);
        EditText uiMessageEdit = (EditText) dialogPlus.findViewById(R.id.share_dialog_message_field);
        ImageButton sendMessageButton = (ImageButton) dialogPlus.findViewById(R.id.share_dialog_send_button);
        sendMessageButton.setOnClickListener(view -> {
            // A negative index means nothing is selected, so only a toast is shown and no request
            // is made.
            if (currentSelectedUser < 0) {
                Toast.makeText(activity, R.string.warn_choose_user_to_send, Toast.LENGTH_SHORT).show();
            } else {
                MainConstants.hideSoftKeyboard(activity);
                ProgressDialog pd = new ProgressDialog(activity);
                pd.setIndeterminate(true);
                pd.setTitle(R.string.loading);
                pd.show();
                ArrayList<String> userIDs = new ArrayList<>();
                // Exactly one recipient is sent, taken by index from the current list, which is
                // why every new query resets the selection.
                userIDs.add(shareUsers.get(currentSelectedUser).getUserID());
                // addChat yields a chat ID that flatMap places into the message body; the message
                // text and params are read here, so setters called after construction still apply.
                ReactiveX.addChat(null, userIDs)
                        .flatMap(chatID -> {
                            SendMessageBody body = new SendMessageBody();
                            body.setChatID(chatID);
                            body.setDescription(uiMessageEdit.getText().toString());
                            body.setContentType(paramContentType);
                            body.setResourceID(paramResourceID);
                            body.setScreenshot(paramScreenshotID);
                            body.setPostID(paramPostID);
                            return ReactiveX.sendMessage(body);
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(msg -> {
                            pd.dismiss();
                            dialogPlus.dismiss();
                            Toast.makeText(activity, R.string.info_message_sent, Toast.LENGTH_SHORT).show();
                        }, err -> {
                            // On failure the progress dialog and the sheet still close, and the
                            // error goes to Logger together with the activity.
                            pd.dismiss();
                            dialogPlus.dismiss();
                            Logger.enw(TAG, err, activity);
                        });
            }
        });
        // Showing here means constructing the helper displays the dialog; show() re-displays it
        // after a dismiss.
        dialogPlus.show();
    }

    /**
     * Clears both the local index and the adapter's highlight so the two stay in step.
     */
    private void resetSelectedUser() {
        currentSelectedUser = -1;
        shareUsersAdapter.resetSelectedUser();
    }

    /**
     * Each setter returns this so calls can chain after Builder.
     */
    public ShareDialogHelper setParamContentType(PostContentType paramContentType) {
        this.paramContentType = paramContentType;
        return this;
    }

    public ShareDialogHelper setParamScreenshotID(String paramScreenshotID) {
        this.paramScreenshotID = paramScreenshotID;
        return this;
    }

    public ShareDialogHelper setParamResourceID(String paramResourceID) {
        this.paramResourceID = paramResourceID;
        return this;
    }

    public ShareDialogHelper setParamPostID(String paramPostID) {
        this.paramPostID = paramPostID;
        return this;
    }

    public void show() {
        dialogPlus.show();
    }

    public void dismiss() {
        dialogPlus.dismiss();
    }
}
