/*
 * Binds a SettingsListFragment to its inflated layout with Butter Knife. The constructor looks up
 * each required view in source and stores most of them in the fragment's fields, cast to
 * LinearLayout or ShSwitchView. It also attaches debouncing click listeners that forward taps to
 * the fragment's onViewClicked or onBackClick. Every view that gets a listener is also kept in a
 * private field here, so unbind can detach that listener later. The constructor has to run on the
 * UI thread once the layout exists, and unbind may succeed only once, because a second call throws
 * IllegalStateException.
 */
package com.quavovio.android.fragments.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.thirdparty.iosswitch.ShSwitchView;

/**
 * Holds the bound fragment in target and one View reference per installed listener; target doubles
 * as the bound/unbound flag that unbind checks.
 */
public class SettingsListFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null so that a repeated unbind can
   * be detected and refused.
   */
  private SettingsListFragment target;

  /**
   * Each view field holds one clickable view found in the constructor and exists only so unbind
   * can clear that view's click listener; the two ShSwitchView views get no such field because no
   * listener is set on them.
   */
  private View view2131296926;

  private View view2131296927;

  private View view2131296919;

  private View view2131296948;

  private View view2131296944;

  private View view2131296941;

  private View view2131296925;

  private View view2131296930;

  private View view2131296931;

  private View view2131296929;

  private View view2131296932;

  private View view2131296945;

  private View view2131296924;

  private View view2131296946;

  private View view2131296918;

  private View view2131296920;

  private View view2131296943;

  private View view2131296949;

  private View view2131296940;

  private View view2131296921;

  private View view2131296917;

  private View view2131296923;

  private View view2131296744;

  /**
   * Looks up views in a fixed order. findRequiredView throws when an id is absent from source, and
   * castView throws when the view has the wrong class, so the layout and the fragment's field
   * types must stay in step.
   */
  @UiThread
  public SettingsListFragment_ViewBinding(final SettingsListFragment target, View source) {
    this.target = target;

    // Reused for every lookup; each result is copied into its own view field before the next
    // lookup overwrites it.
    View view;
    // The description string is used only to build the error message when the id is missing; it
    // names the field and method that needed this view.
    view = Utils.findRequiredView(source, R.id.settings_invite_facebook, "field 'settingsInviteFacebook' and method 'onViewClicked'");
    // castView fails if the found view is not a LinearLayout, so changing this row's widget type
    // in the layout also requires changing the field type in SettingsListFragment.
    target.settingsInviteFacebook = Utils.castView(view, R.id.settings_invite_facebook, "field 'settingsInviteFacebook'", LinearLayout.class);
    view2131296926 = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has finished
    // with the previous one, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All rows share one handler; passing the clicked view lets the fragment tell which row
        // was tapped from its id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_invite_vk, "field 'settingsInviteVk' and method 'onViewClicked'");
    target.settingsInviteVk = Utils.castView(view, R.id.settings_invite_vk, "field 'settingsInviteVk'", LinearLayout.class);
    view2131296927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_avatar, "field 'settingsAvatar' and method 'onViewClicked'");
    target.settingsAvatar = Utils.castView(view, R.id.settings_avatar, "field 'settingsAvatar'", LinearLayout.class);
    view2131296919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_theme, "field 'settingsTheme' and method 'onViewClicked'");
    target.settingsTheme = Utils.castView(view, R.id.settings_theme, "field 'settingsTheme'", LinearLayout.class);
    view2131296948 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_profile, "field 'settingsProfile' and method 'onViewClicked'");
    target.settingsProfile = Utils.castView(view, R.id.settings_profile, "field 'settingsProfile'", LinearLayout.class);
    view2131296944 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_password, "field 'settingsPassword' and method 'onViewClicked'");
    target.settingsPassword = Utils.castView(view, R.id.settings_password, "field 'settingsPassword'", LinearLayout.class);
    view2131296941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_ignored_users, "field 'settingsIgnoredUsers' and method 'onViewClicked'");
    target.settingsIgnoredUsers = Utils.castView(view, R.id.settings_ignored_users, "field 'settingsIgnoredUsers'", LinearLayout.class);
    view2131296925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_liked_pubs, "field 'settingsLikedPubs' and method 'onViewClicked'");
    target.settingsLikedPubs = Utils.castView(view, R.id.settings_liked_pubs, "field 'settingsLikedPubs'", LinearLayout.class);
    view2131296930 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // findRequiredViewAsType does lookup and cast in one step. This switch gets no click listener,
    // so it needs no view field, and unbind only nulls the fragment's field for it.
    target.settingsClosedAccount = Utils.findRequiredViewAsType(source, R.id.settings_closed_account, "field 'settingsClosedAccount'", ShSwitchView.class);
    view = Utils.findRequiredView(source, R.id.settings_linked_accounts, "field 'settingsLinkedAccounts' and method 'onViewClicked'");
    target.settingsLinkedAccounts = Utils.castView(view, R.id.settings_linked_accounts, "field 'settingsLinkedAccounts'", LinearLayout.class);
    view2131296931 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_language, "field 'settingsLanguage' and method 'onViewClicked'");
    target.settingsLanguage = Utils.castView(view, R.id.settings_language, "field 'settingsLanguage'", LinearLayout.class);
    view2131296929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_network, "field 'settingsNetwork' and method 'onViewClicked'");
    target.settingsNetwork = Utils.castView(view, R.id.settings_network, "field 'settingsNetwork'", LinearLayout.class);
    view2131296932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_push_notifications, "field 'settingsPushNotifications' and method 'onViewClicked'");
    target.settingsPushNotifications = Utils.castView(view, R.id.settings_push_notifications, "field 'settingsPushNotifications'", LinearLayout.class);
    view2131296945 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Bound like settingsClosedAccount: typed as ShSwitchView, with no listener and no view field
    // in this binding.
    target.settingsSavePhoto = Utils.findRequiredViewAsType(source, R.id.settings_save_photo, "field 'settingsSavePhoto'", ShSwitchView.class);
    view = Utils.findRequiredView(source, R.id.settings_help_center, "field 'settingsHelpCenter' and method 'onViewClicked'");
    target.settingsHelpCenter = Utils.castView(view, R.id.settings_help_center, "field 'settingsHelpCenter'", LinearLayout.class);
    view2131296924 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_report, "field 'settingsReport' and method 'onViewClicked'");
    target.settingsReport = Utils.castView(view, R.id.settings_report, "field 'settingsReport'", LinearLayout.class);
    view2131296946 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_advertising, "field 'settingsAdvertising' and method 'onViewClicked'");
    target.settingsAdvertising = Utils.castView(view, R.id.settings_advertising, "field 'settingsAdvertising'", LinearLayout.class);
    view2131296918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_blog, "field 'settingsBlog' and method 'onViewClicked'");
    target.settingsBlog = Utils.castView(view, R.id.settings_blog, "field 'settingsBlog'", LinearLayout.class);
    view2131296920 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_privacy_policy, "field 'settingsPrivacyPolicy' and method 'onViewClicked'");
    target.settingsPrivacyPolicy = Utils.castView(view, R.id.settings_privacy_policy, "field 'settingsPrivacyPolicy'", LinearLayout.class);
    view2131296943 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_usage_conditions, "field 'settingsUsageConditions' and method 'onViewClicked'");
    target.settingsUsageConditions = Utils.castView(view, R.id.settings_usage_conditions, "field 'settingsUsageConditions'", LinearLayout.class);
    view2131296949 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_open_source_gallery, "field 'settingsOpenSourceGallery' and method 'onViewClicked'");
    target.settingsOpenSourceGallery = Utils.castView(view, R.id.settings_open_source_gallery, "field 'settingsOpenSourceGallery'", LinearLayout.class);
    view2131296940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_clear_search_history, "field 'settingsClearSearchHistory' and method 'onViewClicked'");
    target.settingsClearSearchHistory = Utils.castView(view, R.id.settings_clear_search_history, "field 'settingsClearSearchHistory'", LinearLayout.class);
    view2131296921 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_add_account, "field 'settingsAddAccount' and method 'onViewClicked'");
    target.settingsAddAccount = Utils.castView(view, R.id.settings_add_account, "field 'settingsAddAccount'", LinearLayout.class);
    view2131296917 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_exit, "field 'settingsExit' and method 'onViewClicked'");
    target.settingsExit = Utils.castView(view, R.id.settings_exit, "field 'settingsExit'", LinearLayout.class);
    view2131296923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The back button is bound only for its click, so the description names a method and no field,
    // and unbind has no fragment field to clear for it.
    view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
    view2131296744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onBackClick takes no argument, unlike the row handler, because only one view triggers
        // it.
        target.onBackClick();
      }
    });
  }

  /**
   * Reverses the constructor in two passes. It first nulls the fragment's view fields so the
   * fragment stops referencing the old view hierarchy, then detaches every listener and drops the
   * binding's own view references.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local lets this.target be cleared first while the fragment's fields can
    // still be reached through the local.
    SettingsListFragment target = this.target;
    // A null target means unbind already ran; a second call throws instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 24 view fields set in the constructor are cleared here, including the two ShSwitchView
    // fields that have no listener.
    target.settingsInviteFacebook = null;
    target.settingsInviteVk = null;
    target.settingsAvatar = null;
    target.settingsTheme = null;
    target.settingsProfile = null;
    target.settingsPassword = null;
    target.settingsIgnoredUsers = null;
    target.settingsLikedPubs = null;
    target.settingsClosedAccount = null;
    target.settingsLinkedAccounts = null;
    target.settingsLanguage = null;
    target.settingsNetwork = null;
    target.settingsPushNotifications = null;
    target.settingsSavePhoto = null;
    target.settingsHelpCenter = null;
    target.settingsReport = null;
    target.settingsAdvertising = null;
    target.settingsBlog = null;
    target.settingsPrivacyPolicy = null;
    target.settingsUsageConditions = null;
    target.settingsOpenSourceGallery = null;
    target.settingsClearSearchHistory = null;
    target.settingsAddAccount = null;
    target.settingsExit = null;

    // Removing the listener matters because each anonymous listener captures target; left in
    // place, the views would keep the fragment reachable and could still call into it.
    view2131296926.setOnClickListener(null);
    view2131296926 = null;
    view2131296927.setOnClickListener(null);
    view2131296927 = null;
    view2131296919.setOnClickListener(null);
    view2131296919 = null;
    view2131296948.setOnClickListener(null);
    view2131296948 = null;
    view2131296944.setOnClickListener(null);
    view2131296944 = null;
    view2131296941.setOnClickListener(null);
    view2131296941 = null;
    view2131296925.setOnClickListener(null);
    view2131296925 = null;
    view2131296930.setOnClickListener(null);
    view2131296930 = null;
    view2131296931.setOnClickListener(null);
    view2131296931 = null;
    view2131296929.setOnClickListener(null);
    view2131296929 = null;
    view2131296932.setOnClickListener(null);
    view2131296932 = null;
    view2131296945.setOnClickListener(null);
    view2131296945 = null;
    view2131296924.setOnClickListener(null);
    view2131296924 = null;
    view2131296946.setOnClickListener(null);
    view2131296946 = null;
    view2131296918.setOnClickListener(null);
    view2131296918 = null;
    view2131296920.setOnClickListener(null);
    view2131296920 = null;
    view2131296943.setOnClickListener(null);
    view2131296943 = null;
    view2131296949.setOnClickListener(null);
    view2131296949 = null;
    view2131296940.setOnClickListener(null);
    view2131296940 = null;
    view2131296921.setOnClickListener(null);
    view2131296921 = null;
    view2131296917.setOnClickListener(null);
    view2131296917 = null;
    view2131296923.setOnClickListener(null);
    view2131296923 = null;
    // The back button's listener is removed as well, although it had no fragment field to clear
    // above.
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
  }
}
