/*
 * ButterKnife binding for ProfileAvatarSettingActivity. The constructor finds the gallery grid,
 * crop preview, app bar and no-media notice in the activity's views and routes the back and done
 * buttons to onBackClick and onDoneClick. unbind reverses this once, setting the four fields to
 * null and removing both listeners so the views no longer call into the activity.
 */
package com.quavovio.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.gallery.commons.ui.CropImageView;

public class ProfileAvatarSettingActivity_ViewBinding implements Unbinder {
   private ProfileAvatarSettingActivity target;

   /**
    * Kept only so unbind can detach the back and done listeners.
    */
   private View view7f0901e8;
   private View view7f0901ec;

   @UiThread
   public ProfileAvatarSettingActivity_ViewBinding(ProfileAvatarSettingActivity target) {
      // The decor view is the search root, so the whole window layout is covered.
      this(target, target.getWindow().getDecorView());
   }

   @UiThread
   public ProfileAvatarSettingActivity_ViewBinding(final ProfileAvatarSettingActivity target, View source) {
      this.target = target;

      View view;
      // Each lookup throws if the ID is missing or the view has an unexpected type, naming the
      // field in the message, so a mismatched layout fails at bind time.
      target.mGalleryRecyclerView = Utils.findRequiredViewAsType(source, R.id.mGalleryRecyclerView, "field 'mGalleryRecyclerView'", RecyclerView.class);
      target.mPreview = Utils.findRequiredViewAsType(source, R.id.mPreview, "field 'mPreview'", CropImageView.class);
      target.mAppBarContainer = Utils.findRequiredViewAsType(source, R.id.mAppBarContainer, "field 'mAppBarContainer'", AppBarLayout.class);
      target.mMediaNotFoundWording = Utils.findRequiredViewAsType(source, R.id.mMediaNotFoundWording, "field 'mMediaNotFoundWording'", TextView.class);
      view = Utils.findRequiredView(source, R.id.navigation_back_button, "method 'onBackClick'");
      view7f0901e8 = view;
      // Debouncing drops repeat clicks in quick succession. The clicked view is not passed on,
      // because onBackClick takes no arguments.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onBackClick();
         }
      });
      view = Utils.findRequiredView(source, R.id.navigation_done_button, "method 'onDoneClick'");
      view7f0901ec = view;
      // onDoneClick also takes no arguments, so the clicked view is dropped here too.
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
      ProfileAvatarSettingActivity target = this.target;
      // Calling unbind a second time throws, because target was set to null the first time.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.mGalleryRecyclerView = null;
      target.mPreview = null;
      target.mAppBarContainer = null;
      target.mMediaNotFoundWording = null;

      view7f0901e8.setOnClickListener(null);
      view7f0901e8 = null;
      view7f0901ec.setOnClickListener(null);
      view7f0901ec = null;
   }
}
