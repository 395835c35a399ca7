/*
 * Edits a profile loaded through getUserProfile; its full name, login, info and site URL fill the
 * text fields. The login field rewrites its own text to lowercase, with spaces turned into
 * underscores. On done, the field values are diffed against the loaded profile and the login is
 * checked for emptiness, length and pattern before an update is sent. A changed login is first
 * checked through loginRegistration, and the update is skipped when that returns true. The fetch
 * lives in a CompositeDisposable cleared on pause; the update is disposed only in onDestroy.
 */
package com.quavovio.android.fragments.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.MainConstants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class SettingsEditProfileFragment extends CompatFragment {
    private static final String TAG = SettingsEditProfileFragment.class.getSimpleName();

    @BindView(R.id.user_name)
    EditText uiUserNameField;
    @BindView(R.id.nick)
    EditText uiUserLoginField;
    @BindView(R.id.info)
    EditText uiUserInfoField;
    @BindView(R.id.siteUrl)
    EditText uiUserSiteUrlField;
    @BindView(R.id.email_address)
    LinearLayout uiEmailAddressField;
    @BindView(R.id.phone_number)
    LinearLayout uiPhoneNumberField;
    @BindView(R.id.gender)
    Spinner gender;

    private Unbinder unbinder;

    /**
     * Kept beside the composite so onResume can tell whether a fetch is still running.
     */
    private Disposable profileRequest;
    private Disposable updateRequest;
    private CompositeDisposable compositeDisposable;
    /**
     * Null until a fetch succeeds; updateProfile does nothing while it is null, and onResume
     * fetches again.
     */
    private ProfileItem profile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.edit_profile_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        fetchProfile();
        uiUserLoginField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String inputted;
                // Returns when the text is already lowercase and has no spaces. The same check
                // ends the loop that setText starts when it fires this watcher again with the
                // rewritten text.
                if(editable == null || ((inputted = editable.toString()).equals(inputted.toLowerCase()) && !inputted.contains(" ")))
                    return;

                // Each space becomes exactly one underscore, so "Ab c" becomes "ab_c" and the
                // cursor is put back at the index it had before.
                int start = uiUserLoginField.getSelectionStart();
                String transformed = inputted.replace(" ", "_");
                uiUserLoginField.setText(transformed.toLowerCase());
                uiUserLoginField.setSelection(start);
            } @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { } @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear disposes the fetch but keeps the composite usable, so fetchProfile can add to it
        // after resume; dispose in onDestroy ends it for good.
        compositeDisposable.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only when no profile is loaded and no fetch is running; a fetch cleared by
        // onPause counts as disposed, so it is retried here.
        if(profile == null && (profileRequest == null || profileRequest.isDisposed())) fetchProfile();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
        // The update survives pause and view destruction and is disposed only here.
        if(updateRequest != null) updateRequest.dispose();
    }

    @Override
    public String getFragmentID() {
        return TAG;
    }

    // ------ DATA AND DISPLAY
    private void fetchProfile() {
        profileRequest = ReactiveX.getUserProfile(null, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> {
                    this.profile = profile;
                    displayProfileData();
                }, e -> Logger.enw(TAG, e, getContext()));
        compositeDisposable.add(profileRequest);
    }

    private void displayProfileData() {
        uiUserNameField.setText(profile.getUserFullName());
        uiUserLoginField.setText(profile.getUserLogin());
        uiUserInfoField.setText(profile.getUserInfo());
        uiUserSiteUrlField.setText(profile.getUserSiteUrl());
    }

    // ------ EVENTS
    @OnClick(R.id.navigation_back_button)
    void onBackClick() {
        MainConstants.hideSoftKeyboard(getActivity());
        getActivity().onBackPressed();
    }

    @OnClick(R.id.phone_number)
    void onPhoneClick() {
        ((MainActivity) getActivity()).replaceFragment(new SettingsPhoneFragment());
    }

    @OnClick(R.id.navigation_done_button)
    void onDoneClick() {updateProfile();}

    public void updateProfile() {
        if(profile == null) return;
        // Built from the current field text on a cleared item that carries the loaded user id, so
        // diff compares only these four fields plus the id.
        ProfileItem compare = new ProfileItem();
        compare.clear();
        compare.setUserID(this.profile.getUserID());
        compare.setUserFullName(uiUserNameField.getText().toString());
        compare.setUserLogin(uiUserLoginField.getText().toString());
        compare.setUserInfo(uiUserInfoField.getText().toString());
        compare.setUserSiteUrl(uiUserSiteUrlField.getText().toString());

        // A non-null login in the delta is taken below as a changed login.
        ProfileItem delta = profile.diff(compare);
        String login = uiUserLoginField.getText().toString();

        MainConstants.hideSoftKeyboard(getActivity());

        // Checks run in order: empty, then shorter than 4, then the pattern. For example "abc"
        // gets the too-short warning, "ab-cd" fails the pattern, and a 26-character login passes
        // the length check but fails the pattern.
        if(TextUtils.isEmpty(login)) {
            Toast.makeText(getActivity(), getString(R.string.warning_enter_a_login), Toast.LENGTH_SHORT).show();
        } else if(login.length() < 4) {
            Toast.makeText(getActivity(), R.string.warn_login_too_short, Toast.LENGTH_SHORT).show();
        } else if (!isValidLogin(login)) {
            Toast.makeText(getActivity(), R.string.warning_invalid_login, Toast.LENGTH_SHORT).show();
        } else {
            boolean loginIsChanged = delta.getUserLogin() != null;

            Observable<Boolean> request;
            // An unchanged login skips the registration check and sends the delta straight to
            // updateUser.
            if(!loginIsChanged) request = ReactiveX.updateUser(delta);
            else request = ReactiveX.loginRegistration(login)
                        .flatMap(interlockResult -> {
                            // A true result from loginRegistration becomes false here, which shows
                            // the "already registered" toast instead of updating.
                            if (interlockResult) return Observable.just(false);
                            else return ReactiveX.updateUser(delta);
                        });

            // Any earlier update is disposed, so only the latest tap's result is acted on.
            if(updateRequest != null) updateRequest.dispose();
            updateRequest = request.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(updateResult -> {
                            if (updateResult) {
                                Toast.makeText(getContext(), R.string.info_profile_updated, Toast.LENGTH_SHORT).show();
                                // On success the toast is shown and the fragment is left through
                                // the activity's back press.
                                getActivity().onBackPressed();
                            } else {
                                Toast.makeText(getContext(), R.string.login_is_already_registered, Toast.LENGTH_SHORT).show();
                            }
                        }, e -> {
                            Logger.enw(TAG, e, getContext());
                        });
            }
    }
    /**
     * Accepts only lowercase letters, digits and underscores, 4 to 25 characters in all.
     */
    private boolean isValidLogin(CharSequence emailStr) {
        Pattern pattern = Pattern.compile("^[a-z0-9_]{4,25}$");
        return pattern.matcher(emailStr).matches();
    }
}
