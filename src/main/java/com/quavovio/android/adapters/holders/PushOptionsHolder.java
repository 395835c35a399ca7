/*
 * Shows one push option row, a title next to a switch, inflated from push_options_item. The
 * adapter creates it with getInstance, calls bind with the title and sets the switch through
 * setSelected. A registered listener receives that same title when the row is tapped.
 */
package com.quavovio.android.adapters.holders;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovio.android.R;
import com.quavovio.android.thirdparty.iosswitch.ShSwitchView;

import java.lang.ref.WeakReference;

public class PushOptionsHolder extends HolderWrapper<String> {
    /**
     * The listener is held weakly, so the holder never keeps it alive and the caller must keep its
     * own reference. It starts empty, so taps before setItemClickListener are ignored.
     */
    private WeakReference<SingleItemClickListener<String>> itemClickListener = new WeakReference<>(null);

    @BindView(R.id.push_switcher)
    ShSwitchView uiSwitcher;
    @BindView(R.id.push_name) TextView uiTitle;

    public static PushOptionsHolder getInstance(@NonNull ViewGroup parent) {
        return new PushOptionsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.push_options_item, parent, false));
    }

    public PushOptionsHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(String title) {
        uiTitle.setText(title);
        getView().setOnClickListener(v -> {
            if (itemClickListener.get() != null) itemClickListener.get().onSingleItemClick(title);
        });
    }

    public void setSelected(boolean state) {
        uiSwitcher.setOn(state, true);
    }

    public void setItemClickListener(SingleItemClickListener<String> itemClickListener) {
        this.itemClickListener = new WeakReference<>(itemClickListener);
    }

    @Override public void unbind() {}
}
