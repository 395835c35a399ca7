/*
 * Lets the user pick a push-notification option for likes, comments, subscriptions, messages and
 * tags, each shown as its own RecyclerView over the same push_options_array strings. onCreateView
 * binds the views, reads the current user's stored choices and preselects them in five
 * PushOptionsRecyclerAdapter instances. onDoneClick reads the selections back, writes them into
 * the user preferences, and sends them with the closed-account flag through ReactiveX.saveSetting.
 * The request's subscription sits in a CompositeDisposable that onDestroyView clears along with
 * the Butter Knife bindings.
 */
package com.quavovio.android.fragments.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavovio.android.R;
import com.quavovio.android.adapters.PushOptionsRecyclerAdapter;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.models.SettingsItem;
import com.quavovio.android.models.enums.NotificationSettingStatus;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.Settings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Фрагмент настроек уведомлений
 */
public class SettingsNotificationsFragment extends CompatFragment {

    /**
     * Tag passed to Logger when saving fails.
     */
    private static final String TAG = "SettingsNotificationsFragment";

    // region UI xml elements
    @BindArray(R.array.push_options_array)
    String[] pushOptions;

    @BindView(R.id.settings_notif_list_comment)
    RecyclerView uiPushCommentsView;
    @BindView(R.id.settings_notif_list_like)
    RecyclerView uiPushLikesView;
    @BindView(R.id.settings_notif_list_subscribe)
    RecyclerView uiPushSubscribeView;
    @BindView(R.id.settings_notif_list_message)
    RecyclerView uiPushMessageView;
    @BindView(R.id.settings_notif_list_tag)
    RecyclerView uiPushTagView;
    // endregion

    private Unbinder unbinder;

    /**
     * Final and reused: clear() disposes pending work but leaves the container usable, so a
     * recreated view can add new requests.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Read in onCreateView; onDoneClick writes into this same object, so the view must be created
     * before a done click can be handled.
     */
    private Settings.UserPreferences userPreferences;

    /**
     * One adapter per notification kind, all over the same pushOptions; each keeps its own
     * selected option, which onDoneClick reads back.
     */
    private PushOptionsRecyclerAdapter likeOptionsAdapter;
    private PushOptionsRecyclerAdapter commentOptionsAdapter;
    private PushOptionsRecyclerAdapter subscribeOptionsAdapter;
    private PushOptionsRecyclerAdapter messageOptionsAdapter;
    private PushOptionsRecyclerAdapter tagOptionsAdapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings_notifications_fragment, parent, false);
        // The bind call also fills pushOptions from the string array, so the adapters below must
        // be created after it.
        unbinder = ButterKnife.bind(this, v);

        // The current user's preferences, fetched again every time the view is created.
        userPreferences = Settings.getInstance(getContext()).getCurrentUser();

        likeOptionsAdapter = new PushOptionsRecyclerAdapter(pushOptions);
        likeOptionsAdapter.setSelectedOption(userPreferences.getLikeNotification());
        commentOptionsAdapter = new PushOptionsRecyclerAdapter(pushOptions);
        commentOptionsAdapter.setSelectedOption(userPreferences.getCommentNotification());
        subscribeOptionsAdapter = new PushOptionsRecyclerAdapter(pushOptions);
        subscribeOptionsAdapter.setSelectedOption(userPreferences.getSubscribeNotification());
        messageOptionsAdapter = new PushOptionsRecyclerAdapter(pushOptions);
        messageOptionsAdapter.setSelectedOption(userPreferences.getMessageNotification());
        tagOptionsAdapter = new PushOptionsRecyclerAdapter(pushOptions);
        tagOptionsAdapter.setSelectedOption(userPreferences.getTagNotification());

        // Each list gets a decoration supplied by its own adapter.
        uiPushLikesView.setAdapter(likeOptionsAdapter);
        uiPushLikesView.addItemDecoration(likeOptionsAdapter.getDecorator(getContext()));
        uiPushCommentsView.setAdapter(commentOptionsAdapter);
        uiPushCommentsView.addItemDecoration(commentOptionsAdapter.getDecorator(getContext()));
        uiPushSubscribeView.setAdapter(subscribeOptionsAdapter);
        uiPushSubscribeView.addItemDecoration(subscribeOptionsAdapter.getDecorator(getContext()));
        uiPushMessageView.setAdapter(messageOptionsAdapter);
        uiPushMessageView.addItemDecoration(messageOptionsAdapter.getDecorator(getContext()));
        uiPushTagView.setAdapter(tagOptionsAdapter);
        uiPushTagView.addItemDecoration(tagOptionsAdapter.getDecorator(getContext()));

        return v;
    }

    /**
     * Clearing disposables cancels an in-flight save, so its callback, which calls getActivity(),
     * does not run after the view is gone; unbind then releases the bound views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        unbinder.unbind();
    }

    @Override
    public String getFragmentID() {
        return "SettingsNotificationsFragment";
    }

    @OnClick(R.id.navigation_back_button)
    public void onBackClick() {
        getActivity().onBackPressed();
    }

    /**
     * Preferences are updated locally before the request is sent, so they keep the new values even
     * when the server call fails.
     */
    @OnClick(2131296748)
    public void onDoneClick() {
        final NotificationSettingStatus newLikeNotify = likeOptionsAdapter.getSelectedOption();
        final NotificationSettingStatus newCommentNotify = commentOptionsAdapter.getSelectedOption();
        final NotificationSettingStatus newSubscribeNotify = subscribeOptionsAdapter.getSelectedOption();
        final NotificationSettingStatus newMessageNotify = messageOptionsAdapter.getSelectedOption();
        final NotificationSettingStatus newTagNotify = tagOptionsAdapter.getSelectedOption();

        // Сохранение настроек пользователя
        userPreferences
                .setLikeNotification(newLikeNotify)
                .setCommentNotification(newCommentNotify)
                .setSubscribeNotification(newSubscribeNotify)
                .setMessageNotification(newMessageNotify)
                .setTagNotification(newTagNotify);

        // Подготовка запроса на сервер
        SettingsItem settingsItem = new SettingsItem();
        // The closed-account flag is not edited on this screen; it is copied from stored
        // preferences so the request carries the current value.
        settingsItem.setClosedAccount(userPreferences.getClosedProfile());
        settingsItem.setLikeNotification(newLikeNotify);
        settingsItem.setCommentNotification(newCommentNotify);
        settingsItem.setSubscriptionNotification(newSubscribeNotify);
        settingsItem.setMessageNotification(newMessageNotify);
        settingsItem.setTagNotification(newTagNotify);

        // The application context outlives this fragment, so the toast and the error logging can
        // still use it if the fragment detaches before the response arrives.
        Context appCtx = getContext().getApplicationContext();
        // The save runs on the io scheduler and its result comes back on the main thread, where
        // the toast and onBackPressed must run.
        disposables.add(ReactiveX.saveSetting(settingsItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(serverAnswer -> {
                    // On success a confirmation toast is shown and the screen is closed; on error
                    // the throwable is only logged and the screen stays open.
                    Toast.makeText(appCtx, R.string.info_settings_successful_saved, Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                }, throwable -> { Logger.enw(TAG, throwable, appCtx); }));
    }
}
