/*
 * ButterKnife binding for PostCommentsActivity. It finds the comment field and list in the
 * activity's views and wires the back and send buttons to the activity's click methods. unbind
 * reverses this once, clearing both fields and removing both listeners.
 */
package com.quavovio.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovio.android.R;

public class PostCommentsActivity_ViewBinding implements Unbinder {
   private PostCommentsActivity target;

   /**
    * The clicked views are kept only so unbind can remove their listeners.
    */
   private View view7f09014a;
   private View view7f090084;

   @UiThread
   public PostCommentsActivity_ViewBinding(PostCommentsActivity target) {
      // When no root is given, views are looked up from the window's decor view.
      this(target, target.getWindow().getDecorView());
   }

   @UiThread
   public PostCommentsActivity_ViewBinding(final PostCommentsActivity target, View source) {
      this.target = target;

      View view;
      // A required lookup throws when the ID is absent or the view has another type, and names the
      // field in the message.
      target.uiCommentEditField = Utils.findRequiredViewAsType(source, R.id.commentInputField, "field 'uiCommentEditField'", EditText.class);
      target.uiCommentListView = Utils.findRequiredViewAsType(source, R.id.commentListView, "field 'uiCommentListView'", ListView.class);
      view = Utils.findRequiredView(source, R.id.headerBackButton, "method 'onBackClick'");
      view7f09014a = view;
      // Debouncing drops repeat clicks that arrive in quick succession before they reach the
      // activity.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onBackClick(p0);
         }
      });
      view = Utils.findRequiredView(source, R.id.commentSendButton, "method 'onClick'");
      view7f090084 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClick(p0);
         }
      });
   }

   @Override
   @CallSuper
   public void unbind() {
      PostCommentsActivity target = this.target;
      // A second unbind throws, since target was set to null the first time.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.uiCommentEditField = null;
      target.uiCommentListView = null;

      view7f09014a.setOnClickListener(null);
      view7f09014a = null;
      view7f090084.setOnClickListener(null);
      view7f090084 = null;
   }
}
