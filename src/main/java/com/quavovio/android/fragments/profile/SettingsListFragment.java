/*
 * Shows the profile settings screen and routes each row tap to a fragment, activity, dialog or
 * browser page. Once the view is built it reads the current user's stored preferences, and the two
 * switch listeners, the server refresh and the logout flow all share that object. Every resume
 * fetches settings from the server, and the subscription is disposed on pause, so results are
 * delivered only while the screen is visible. The photo-saving switch writes to local preferences
 * at once, but the closed-account switch changes them only after the server accepts the new value.
 */
package com.quavovio.android.fragments.profile;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.activity.ProfileAvatarSettingActivity;
import com.quavovio.android.activity.TakePhotoForAvatar;
import com.quavovio.android.activity.ThemeActivity;
import com.quavovio.android.activity.start.LogonActivity;
import com.quavovio.android.activity.start.SignInActivity;
import com.quavovio.android.dialogs.AvatarDialogHelper;
import com.quavovio.android.dialogs.ConfirmDialogHelper;
import com.quavovio.android.dialogs.ReportDialogHelper;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.models.SettingsItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.thirdparty.iosswitch.ShSwitchView;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.Settings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SettingsListFragment extends CompatFragment {

    /**
     * Log tag passed to Logger for every message from this screen.
     */
    private final String TAG = SettingsListFragment.class.getSimpleName();

    /**
     * ButterKnife fills these bound fields in onCreateView; they are unset before that and must
     * not be used after unbind in onDestroyView.
     */
    @BindView(R.id.settings_save_photo)
    ShSwitchView settingsSavePhoto;
    @BindView(R.id.settings_closed_account)
    ShSwitchView settingsClosedAccount;

    @BindView(R.id.settings_profile)
    LinearLayout settingsProfile;
    @BindView(R.id.settings_avatar)
    LinearLayout settingsAvatar;
    @BindView(R.id.settings_password)
    LinearLayout settingsPassword;
    @BindView(R.id.settings_linked_accounts)
    LinearLayout settingsLinkedAccounts;
    @BindView(R.id.settings_liked_pubs)
    LinearLayout settingsLikedPubs;
    @BindView(R.id.settings_ignored_users)
    LinearLayout settingsIgnoredUsers;
    @BindView(R.id.settings_add_account)
    LinearLayout settingsAddAccount;
    @BindView(R.id.settings_clear_search_history)
    LinearLayout settingsClearSearchHistory;
    @BindView(R.id.settings_theme)
    LinearLayout settingsTheme;
    @BindView(R.id.settings_language)
    LinearLayout settingsLanguage;
    @BindView(R.id.settings_network)
    LinearLayout settingsNetwork;
    @BindView(R.id.settings_push_notifications)
    LinearLayout settingsPushNotifications;
    @BindView(R.id.settings_advertising)
    LinearLayout settingsAdvertising;
    @BindView(R.id.settings_open_source_gallery)
    LinearLayout settingsOpenSourceGallery;
    @BindView(R.id.settings_usage_conditions)
    LinearLayout settingsUsageConditions;
    @BindView(R.id.settings_privacy_policy)
    LinearLayout settingsPrivacyPolicy;
    @BindView(R.id.settings_report)
    LinearLayout settingsReport;
    @BindView(R.id.settings_invite_vk)
    LinearLayout settingsInviteVk;
    @BindView(R.id.settings_invite_facebook)
    LinearLayout settingsInviteFacebook;
    @BindView(R.id.settings_blog)
    LinearLayout settingsBlog;
    @BindView(R.id.settings_help_center)
    LinearLayout settingsHelpCenter;
    @BindView(R.id.settings_exit)
    LinearLayout settingsExit;

    /**
     * Binding handle from ButterKnife.bind, kept so onDestroyView can release the bound views.
     */
    private Unbinder unbinder;
    /**
     * Obtained in onCreate, before any view exists, so onCreateView can read the current user from
     * it.
     */
    private Settings settings;
    /**
     * Current user's preferences, read in onCreateView and used later by the switch listeners,
     * loadSettings and the logout flow; stays null if settings was null.
     */
    private Settings.UserPreferences userPreferences;
    /**
     * Subscription of the latest settings fetch, kept so onPause can dispose it; null until
     * loadSettings first runs.
     */
    private Disposable settingsObserver;

    @Override
    public String getFragmentID() {
        // Fixed identifier returned to CompatFragment for this screen.
        return "SettingsListFragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = Settings.getInstance(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_list_fragment, container, false);
        // Binding has to happen before any bound field is read below; otherwise the switch calls
        // would hit unset fields.
        unbinder = ButterKnife.bind(this, view);

        if (settings != null)
            userPreferences = settings.getCurrentUser();
        // The initial switch position comes from local preferences; the listener is attached only
        // after the position is set.
        if (userPreferences != null)
            settingsSavePhoto.setOn(userPreferences.getSaveImages());
        // Photo saving is a local preference only: a toggle changes userPreferences and makes no
        // server call.
        settingsSavePhoto.setOnSwitchStateChangeListener(state -> {
            if (userPreferences != null)
                userPreferences.setSaveImages(state);
        });

        // The local value is only the first state shown; loadSettings overwrites the switch with
        // the server value on each resume.
        settingsClosedAccount.setOn(userPreferences.getClosedProfile());
        settingsClosedAccount.setOnSwitchStateChangeListener(state -> {
            // The request item carries only the closed-account flag, taken from the new switch
            // state.
            SettingsItem settingsItem = new SettingsItem();
            settingsItem.setClosedAccount(state);
            ReactiveX.saveSetting(settingsItem)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> {
                                // Local preferences change only after the server reports success;
                                // on error the failure is just logged and the stored flag keeps
                                // its previous value.
                                if (userPreferences != null)
                                    userPreferences.setClosedProfile(state);
                            },
                            error -> {
                                Logger.enw(TAG, error, SettingsListFragment.this.getContext());
                            }
                    );
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume makes changes made elsewhere, for example in a sub-screen
        // opened from this list, appear when the user comes back.
        loadSettings();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing stops a pending fetch from delivering into this screen while it is paused; the
        // null check covers the case where no fetch has been started yet.
        if (settingsObserver != null)
            settingsObserver.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; any bound field touched after this point, such as by a late
        // callback, no longer refers to a live view.
        unbinder.unbind();
    }

    /**
     * The fetch runs on the io scheduler and is delivered on the main thread, so the success
     * handler may touch views. On success it copies the comment and like notification flags and
     * the closed-account flag into userPreferences through chained setters, then moves the
     * closed-account switch to the server value.
     */
    private void loadSettings() {
        settingsObserver = ReactiveX.getSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        item -> {
                            Logger.d(TAG, "Reactive get settings success");
                            userPreferences
                                    .setCommentNotification(item.getCommentNotification())
                                    .setLikeNotification(item.getLikeNotification())
                                    .setClosedProfile(item.isClosedAccount());
                            settingsClosedAccount.setOn(item.isClosedAccount());
                        },
                        error -> {
                            // On failure the error is only logged; the local preferences and the
                            // switch keep their current values.
                            Logger.enw(TAG, error, SettingsListFragment.this.getContext());
                        }
                );
    }

    @OnClick(R.id.content_back)
    void onBackClick() {
        // The back button in the layout defers to the host activity's normal back handling.
        getActivity().onBackPressed();
    }

    @OnClick({R.id.settings_profile, R.id.settings_avatar,
            R.id.settings_password, R.id.settings_linked_accounts, R.id.settings_liked_pubs,
            R.id.settings_ignored_users, R.id.settings_add_account, R.id.settings_clear_search_history,
            R.id.settings_theme, R.id.settings_language, R.id.settings_network,
            R.id.settings_push_notifications, R.id.settings_advertising, R.id.settings_open_source_gallery,
            R.id.settings_usage_conditions, R.id.settings_privacy_policy, R.id.settings_report,
            R.id.settings_invite_vk, R.id.settings_invite_facebook, R.id.settings_blog,
            R.id.settings_help_center, R.id.settings_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Fragment rows cast the host to MainActivity, so this screen must be hosted by
            // MainActivity or these taps throw ClassCastException.
            case R.id.settings_profile:
                ((MainActivity) getActivity()).replaceFragment(new SettingsEditProfileFragment());
                break;
            case R.id.settings_avatar:
                // The avatar dialog offers two sources, and each opens its own activity: the
                // camera capture screen or the gallery-based avatar screen.
                AvatarDialogHelper.Builder(getContext())
                        .setEventListener(
                                new AvatarDialogHelper.AvatarDialogEventListener() {
                                    @Override
                                    public void onTakePhoto() {
                                        SettingsListFragment.this.startActivity(new Intent(SettingsListFragment.this.getActivity(), TakePhotoForAvatar.class));
                                    }

                                    @Override
                                    public void onTakeGallery() {
                                        SettingsListFragment.this.startActivity(new Intent(SettingsListFragment.this.getActivity(), ProfileAvatarSettingActivity.class));
                                    }
                                }
                        )
                        .show();
                break;
            case R.id.settings_password:
                ((MainActivity) getActivity()).replaceFragment(new SettingsPasswordFragment());
                break;
            case R.id.settings_linked_accounts:
                ((MainActivity) getActivity()).replaceFragment(new SettingsPublishFragment());
                break;
            case R.id.settings_liked_pubs:
                ((MainActivity) getActivity()).replaceFragment(new SettingsLikeListFragment());
                break;
            case R.id.settings_ignored_users:
                ((MainActivity) getActivity()).replaceFragment(new SettingsIgnoredUserFragment());
                break;
            case R.id.settings_add_account:
                // Adding an account is gated by canAddAccount. If it allows one, a confirm dialog
                // opens SignInActivity on accept. If not, a one-button alert with a null listener
                // is shown, so the button only closes it.
                if (settings.canAddAccount())
                    ConfirmDialogHelper.Builder(getContext())
                            .setTitle(getString(R.string.settings_add_account_dialog_title))
                            .setEventListener(new ConfirmDialogHelper.ConfirmDialogEventListener() {
                                @Override
                                public void onAccept() {
                                    Intent intent = new Intent(SettingsListFragment.this.getActivity(), SignInActivity.class);
                                    SettingsListFragment.this.startActivity(intent);
                                }
                            })
                            .show();
                else
                    new AlertDialog.Builder(getContext())
                            .setPositiveButton(R.string.dialog_ok_button, null)
                            .setMessage(R.string.warning_account_limit_reached)
                            .create()
                            .show();
                break;
            case R.id.settings_clear_search_history:
                ConfirmDialogHelper.Builder(getContext())
                        .setEventListener(new ConfirmDialogHelper.ConfirmDialogEventListener() {
                            @Override
                            public void onAccept() {
                            }
                        })
                        .show();
                break;
            case R.id.settings_theme:
                // Opens the theme screen with the boolean extra "change" set to true.
                startActivity(new Intent(getActivity(), ThemeActivity.class).putExtra("change", true));
                break;
            case R.id.settings_language:
                ((MainActivity) getActivity()).replaceFragment(new SettingsLanguageFragment());
                break;
            case R.id.settings_network:
                ((MainActivity) getActivity()).replaceFragment(new SettingsNetworkFragment());
                break;
            case R.id.settings_push_notifications:
                ((MainActivity) getActivity()).replaceFragment(new SettingsNotificationsFragment());
                break;
            case R.id.settings_advertising:
                break;
            case R.id.settings_open_source_gallery:
                break;
            case R.id.settings_usage_conditions:
                // The document opens through ACTION_VIEW in whatever app handles the link;
                // startActivity throws ActivityNotFoundException if no app on the device can
                // handle it.
                startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://app-portal.example:8080/reg-server/user_agreement.html")));
                break;
            case R.id.settings_privacy_policy:
                startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://app-portal.example:8080/reg-server/privacy_policy.html")));
                break;
            case R.id.settings_report:
                // A short toast confirms the report once the dialog reports that it was sent.
                ReportDialogHelper.Builder(getContext())
                        .setOnReportSend(() ->
                            Toast.makeText(
                                    getContext(),
                                    R.string.info_report_was_sended,
                                    Toast.LENGTH_SHORT
                            ).show()
                        )
                        .show();
                break;
            case R.id.settings_invite_vk:
                break;
            case R.id.settings_invite_facebook:
                break;
            case R.id.settings_blog:
                break;
            case R.id.settings_help_center:
                if ("release".equals("release"))
                    return;
                ClipboardManager clipboardManager =
                        (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(
                            ClipData.newPlainText("token", MainActivity.prefsUserToken)
                    );
                    Toast.makeText(
                            getContext(),
                                "Токен " + MainActivity.prefsUserToken + " скопирован в буфер обмена",
                                Toast.LENGTH_SHORT
                        ).show();
                }
                break;
            case R.id.settings_exit:
                // Logging out asks for confirmation first; all the sign-out work runs only inside
                // onAccept.
                ConfirmDialogHelper.Builder(getContext())
                        .setTitle(getString(R.string.settings_ext_dialog_title))
                        .setEventListener(new ConfirmDialogHelper.ConfirmDialogEventListener() {
                            @Override
                            public void onAccept() {
                                // The Facebook session is cleared only when a Facebook access
                                // token is present, so users who did not sign in through Facebook
                                // skip this step.
                                if (AccessToken.getCurrentAccessToken() != null)
                                    LoginManager.getInstance().logOut();
                                // The device is unregistered on the server with the user's
                                // Firebase token before anything is removed locally.
                                ReactiveX.removeDevice(userPreferences.getFirebaseToken())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                result -> {
                                                    // Runs only after the server confirms the
                                                    // unregistration. The user entry is removed from
                                                    // Settings and the logon screen opens. If the
                                                    // request fails, only a log entry is written and the
                                                    // user stays in local settings.
                                                    settings.removeUser(userPreferences);
                                                    Intent intent = new Intent(SettingsListFragment.this.getActivity(), LogonActivity.class);
                                                    // NEW_TASK together with CLEAR_TASK discards the
                                                    // current task's activities, so Back from the logon
                                                    // screen cannot return to the signed-out session.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    SettingsListFragment.this.startActivity(intent);
                                                },
                                                error -> {
                                                    Logger.enw(TAG, error, SettingsListFragment.this.getContext());
                                                });
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

}
