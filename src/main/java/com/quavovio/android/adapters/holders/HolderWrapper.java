/*
 * RecyclerView view holder base that keeps the item's root view and its Context, and gives
 * subclasses bind and unbind hooks for one item of type T.
 */
package com.quavovio.android.adapters.holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavovio.android.utils.Logger;

public class HolderWrapper<T> extends RecyclerView.ViewHolder {

  private static final String TAG = HolderWrapper.class.getSimpleName();

  private View root;
  private Context context;

  public HolderWrapper(View itemView) {
    super(itemView);
    this.root = itemView;
    this.context = itemView.getContext();
  }

  /**
   * The default only logs a warning, so subclasses such as PostGridHolder override it.
   */
  public void bind(T input) {
    Logger.w(TAG, "bind(T item) not implemented");
  }

  public void unbind() {
    Logger.w(TAG, "unbind() not implemented");
  }

  public Context getContext() {
    return context;
  }

  public View getView() {
    return root;
  }
}
