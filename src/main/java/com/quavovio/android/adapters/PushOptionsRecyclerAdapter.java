/*
 * RecyclerView counterpart of the option list: it shows option labels and keeps one selected
 * position, with -1 meaning none. Holders report clicks back to the adapter as the option string.
 * The adapter turns that string into a position with indexOf, stores it and rebinds every row, so
 * each holder's selected state matches. Positions map to NotificationSettingStatus by ordinal, so
 * the item order must follow the enum.
 */
package com.quavovio.android.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.annimon.stream.Stream;
import com.quavovio.android.R;
import com.quavovio.android.adapters.holders.PushOptionsHolder;
import com.quavovio.android.adapters.holders.RecycleBaseAdapter;
import com.quavovio.android.adapters.holders.SingleItemClickListener;
import com.quavovio.android.models.enums.NotificationSettingStatus;

public class PushOptionsRecyclerAdapter
        extends RecycleBaseAdapter<String, PushOptionsHolder>
        implements SingleItemClickListener<String> {

    private int selectedPosition = -1;

    public PushOptionsRecyclerAdapter() {
    }

    public PushOptionsRecyclerAdapter(String[] options) {
        // Converts the array into a List, because the base adapter stores its items as a list.
        setItems(Stream.of(options).toList());
    }

    @Override
    public PushOptionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return PushOptionsHolder.getInstance(parent);
    }

    @Override
    public void onBindViewHolder(PushOptionsHolder holder, int position) {
        holder.bind(getItem(position));
        // Evaluated on every bind, so a reused holder also loses a selection it showed for an
        // earlier position.
        holder.setSelected(position == selectedPosition);
        // The adapter itself is the click target, so a tap lands in onSingleItemClick below.
        holder.setItemClickListener(this);
    }

    @Override
    public void onSingleItemClick(String item) {
        // Turns the clicked label back into its position, and whatever indexOf yields becomes the
        // new selection.
        setSelectedPosition(indexOf(item));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh rather than a per-item change, so both the old and the new selected rows
        // are rebound.
        notifyDataSetChanged();
    }

    public void setSelectedOption(NotificationSettingStatus status) {
        setSelectedPosition(status.ordinal());
    }

    public NotificationSettingStatus getSelectedOption() {
        return NotificationSettingStatus.fromOrdinal(selectedPosition);
    }

    public void resetSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public RecyclerView.ItemDecoration getDecorator(Context context) {
        DividerItemDecoration decorator = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decorator.setDrawable(ContextCompat.getDrawable(context, R.drawable.bg_list_divider_horizontal));
        return decorator;
    }
}
