/*
 * Screen for changing the account password: three text inputs are bound through ButterKnife, and
 * the done button validates them locally before sending the change to the server through
 * ReactiveX. A successful change signs the user out of this app and of any Facebook session, then
 * restarts at the sign-in screen; a failure is only logged. The pending request is tracked in a
 * CompositeDisposable that is cleared together with the view bindings in onDestroyView, so
 * onCreateView must have run first.
 */
package com.quavovio.android.fragments.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.quavovio.android.R;
import com.quavovio.android.activity.start.SignInActivity;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.Settings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class SettingsPasswordFragment extends CompatFragment {
  private final static String TAG = SettingsPasswordFragment.class.getSimpleName();

  @BindView(R.id.settings_old_password)
  EditText uiOldPasswordInput;
  @BindView(R.id.settings_new_password)
  EditText uiNewPasswordInput;
  @BindView(R.id.settings_password_confirm)
  EditText uiPasswordConfirmInput;

  private Settings settings;
  private Unbinder unbinder;
  /**
   * Holds the in-flight password request. It is cleared rather than disposed, so it stays usable
   * if the view is created again.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();

  @Override
  public String getFragmentID() {
    return SettingsPasswordFragment.class.getSimpleName();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.settings_password_fragment, container, false);

    unbinder = ButterKnife.bind(this, rootView);
    settings = Settings.getInstance(getContext());
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing first cancels the request, so its callbacks cannot run after unbind has nulled the
    // input fields.
    disposables.clear();
    unbinder.unbind();
  }

  @OnClick(R.id.navigation_back_button)
  void onBackClick() {
    getActivity().onBackPressed();
  }

  @OnClick(R.id.navigation_done_button)
  void onDoneClick() {
    // The checks run in a fixed order and show only one warning: empty fields, then an unchanged
    // password, then a mismatched confirmation, then length. For example, old "secret1" with new
    // and confirm both "abc12" passes the first three checks and stops at length 5 < 6.
    if (TextUtils.isEmpty(uiOldPasswordInput.getText()) || TextUtils.isEmpty(uiNewPasswordInput.getText()) || TextUtils.isEmpty(uiPasswordConfirmInput.getText())) {
      Toast.makeText(getActivity(), R.string.warning_fill_all_fields, Toast.LENGTH_SHORT).show();
    } else if (TextUtils.equals(uiOldPasswordInput.getText(), uiNewPasswordInput.getText())) {
      Toast.makeText(getActivity(), R.string.warning_old_password_equals_to_new_password, Toast.LENGTH_SHORT).show();
    } else if (!TextUtils.equals(uiPasswordConfirmInput.getText(), uiNewPasswordInput.getText())) {
      Toast.makeText(getActivity(), R.string.warning_passwords_not_equal, Toast.LENGTH_SHORT).show();
    } else if (uiNewPasswordInput.getText().length() < 6) {
      Toast.makeText(getActivity(), R.string.warning_too_short_password, Toast.LENGTH_SHORT).show();
    } else {
      // The request runs on the io scheduler and its result arrives on the main thread, because
      // the success handler starts an activity.
      disposables.add(ReactiveX.changePassword(uiOldPasswordInput.getText().toString(), uiNewPasswordInput.getText().toString())
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(response -> {
            // The Facebook session is ended only when a current access token exists.
            if (AccessToken.getCurrentAccessToken() != null) {
              LoginManager.getInstance().logOut();
            }
            Settings.UserPreferences user = settings.getCurrentUser();
            // The current stored user is removed and the task is cleared, so the user must sign in
            // again with the new password and cannot navigate back to this screen.
            settings.removeUser(user);
            startActivity(new Intent(getActivity(), SignInActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
          }, throwable -> {
            // Errors are only logged: the user sees no message and stays on this screen with the
            // inputs unchanged.
            Logger.enw(TAG, throwable, getContext());
          }));
    }
  }
}
