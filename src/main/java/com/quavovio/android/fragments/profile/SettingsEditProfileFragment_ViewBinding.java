/*
 * Connects SettingsEditProfileFragment's name, login, info and site fields, e-mail and phone rows
 * and gender spinner to the inflated layout, and sends debounced taps on the phone row and on the
 * back and done buttons to the fragment. The constructor runs on the UI thread before the fragment
 * reads any of these fields. unbind nulls them again and detaches the three listeners, after which
 * the object cannot be used again.
 */
package com.quavovio.android.fragments.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

/**
 * Binds the profile inputs, the e-mail and phone rows, the gender spinner and the back/done click
 * handlers onto SettingsEditProfileFragment.
 */
public class SettingsEditProfileFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private SettingsEditProfileFragment target;

  /**
   * Clicked views are kept so unbind can detach their listeners: view7f0b0204 is the back button,
   * view7f0b0207 the done button and view7f0b0205 the phone row.
   */
  private View view7f0b0204;

  private View view7f0b0207;

  private View view7f0b0205;

  @UiThread
  public SettingsEditProfileFragment_ViewBinding(final SettingsEditProfileFragment target, View source) {
    this.target = target;

    View view;
    // Throws if an id is missing or the view has another type, so layout mismatches fail at bind
    // time.
    target.uiUserNameField = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'uiUserNameField'", EditText.class);
    target.uiUserLoginField = Utils.findRequiredViewAsType(source, R.id.nick, "field 'uiUserLoginField'", EditText.class);
    target.uiUserInfoField = Utils.findRequiredViewAsType(source, R.id.info, "field 'uiUserInfoField'", EditText.class);
    target.uiUserSiteUrlField = Utils.findRequiredViewAsType(source, R.id.siteUrl, "field 'uiUserSiteUrlField'", EditText.class);
    target.uiEmailAddressField = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'uiEmailAddressField'", LinearLayout.class);
    // One lookup serves both the field and the click handler: the view is found once, cast to
    // LinearLayout for the field, and given the listener.
    view = Utils.findRequiredView(source, R.id.phone_number, "field 'uiPhoneNumberField' and method 'onPhoneClick'");
    target.uiPhoneNumberField = Utils.castView(view, R.id.phone_number, "field 'uiPhoneNumberField'", LinearLayout.class);
    view7f0b0205 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClick();
      }
    });
    // The spinner is bound, but no listener is set on it here.
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view7f0b0204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // Taps on the done button call onDoneClick on the fragment.
    view = Utils.findRequiredView(source, R.id.navigation_done_button, "method 'onDoneClick'");
    view7f0b0207 = view;
    // Debouncing drops rapid repeat taps, so one burst sends at most one update.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsEditProfileFragment target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding the views after its view is destroyed.
    target.uiUserNameField = null;
    target.uiUserLoginField = null;
    target.uiUserInfoField = null;
    target.uiUserSiteUrlField = null;
    target.uiEmailAddressField = null;
    target.uiPhoneNumberField = null;
    target.gender = null;

    // Clearing the listeners stops the buttons from holding the fragment.
    view7f0b0204.setOnClickListener(null);
    view7f0b0204 = null;
    view7f0b0207.setOnClickListener(null);
    view7f0b0207 = null;
    view7f0b0205.setOnClickListener(null);
    view7f0b0205 = null;
  }
}
