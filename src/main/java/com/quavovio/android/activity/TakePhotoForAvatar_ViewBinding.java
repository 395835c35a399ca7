/*
 * Connects TakePhotoForAvatar to its layout. The constructor finds the camera, preview, title and
 * button views, attaches debounced click listeners that call the activity's handlers, and fills
 * txtCamera from the string resources. Listener-bearing views are kept in fields of this object so
 * unbind can detach them. unbind nulls the view fields and may run only once.
 */
package com.quavovio.android.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;
import com.quavovio.android.gallery.commons.ui.CropImageView;
import com.otaliastudios.cameraview.CameraView;

public class TakePhotoForAvatar_ViewBinding implements Unbinder {
  private TakePhotoForAvatar target;

  /**
   * One field per view with a click listener, kept so unbind can remove that listener.
   */
  private View view2131296677;

  private View view2131296680;

  private View view2131296686;

  private View view2131296757;

  private View view2131296302;

  @UiThread
  public TakePhotoForAvatar_ViewBinding(TakePhotoForAvatar target) {
    // Searches the whole window through the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TakePhotoForAvatar_ViewBinding(final TakePhotoForAvatar target, View source) {
    this.target = target;

    View view;
    target.uiCameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'uiCameraView'", CameraView.class);
    // This view is both stored in uiTakePhotoButton and wired to onTakePhotoClick. A missing id or
    // a non-ImageView throws here.
    view = Utils.findRequiredView(source, R.id.mBtnTakePhoto, "field 'uiTakePhotoButton' and method 'onTakePhotoClick'");
    target.uiTakePhotoButton = Utils.castView(view, R.id.mBtnTakePhoto, "field 'uiTakePhotoButton'", ImageView.class);
    view2131296677 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakePhotoClick();
      }
    });
    target.uiPhotoPreview = Utils.findRequiredViewAsType(source, R.id.mPreview, "field 'uiPhotoPreview'", CropImageView.class);
    target.uiTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'uiTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mFlashPhoto, "field 'uiFlashOptions' and method 'onChangeFlashState'");
    target.uiFlashOptions = Utils.castView(view, R.id.mFlashPhoto, "field 'uiFlashOptions'", ImageButton.class);
    view2131296680 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeFlashState();
      }
    });
    view = Utils.findRequiredView(source, R.id.mSwitchCamera, "field 'uiSwitchCamera' and method 'onSwitchCamera'");
    target.uiSwitchCamera = Utils.castView(view, R.id.mSwitchCamera, "field 'uiSwitchCamera'", ImageButton.class);
    view2131296686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchCamera();
      }
    });
    // The next and back buttons bind to methods only, so the activity holds no field for them.
    view = Utils.findRequiredView(source, R.id.next_btn, "method 'onNextClick'");
    view2131296757 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
    view2131296302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });

    // txtCamera is resolved from the source view's context resources and assigned once. unbind
    // does not clear it.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.txtCamera = res.getString(R.string.tab_photo);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw IllegalStateException.
    TakePhotoForAvatar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiCameraView = null;
    target.uiTakePhotoButton = null;
    target.uiPhotoPreview = null;
    target.uiTitle = null;
    target.uiFlashOptions = null;
    target.uiSwitchCamera = null;

    // Removing each listener drops the views' hold on the activity through the captured target.
    view2131296677.setOnClickListener(null);
    view2131296677 = null;
    view2131296680.setOnClickListener(null);
    view2131296680 = null;
    view2131296686.setOnClickListener(null);
    view2131296686 = null;
    view2131296757.setOnClickListener(null);
    view2131296757 = null;
    view2131296302.setOnClickListener(null);
    view2131296302 = null;
  }
}
