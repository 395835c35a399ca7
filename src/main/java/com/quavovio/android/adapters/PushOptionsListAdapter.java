/*
 * Backs a ListView of notification option labels in which at most one row is switched on at a
 * time. The selection is kept in selectedOption as a row index, with -1 meaning none. Each setter
 * and the row click handler change that index and then call notifyDataSetChanged, so every visible
 * row rebinds and its switch matches the new index. Index and status convert through
 * NotificationSettingStatus ordinals, so the row order must match the enum's declaration order.
 */
package com.quavovio.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovio.android.R;
import com.quavovio.android.models.enums.NotificationSettingStatus;
import com.quavovio.android.thirdparty.iosswitch.ShSwitchView;

public class PushOptionsListAdapter extends BaseAdapter {
    private String[] pushOptionsList;
    /**
     * A value of -1 means no row is selected, because no bound row has position -1, so every
     * switch shows off.
     */
    private int selectedOption = -1;

    public PushOptionsListAdapter(String[] pushOptionsList) {
        this.pushOptionsList = pushOptionsList;
    }

    public void resetSelection() {
        this.selectedOption = -1;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        this.selectedOption = index;
        notifyDataSetChanged();
    }

    public void setSelectedOption(NotificationSettingStatus status) {
        // Relies on the labels being in enum order: a status with ordinal 2 selects the third row.
        setSelectedIndex(status.ordinal());
    }

    public NotificationSettingStatus getSelectedOption() {
        // Passes the raw index to fromOrdinal, including -1 when nothing is selected, and
        // fromOrdinal decides how that index maps.
        return NotificationSettingStatus.fromOrdinal(selectedOption);
    }

    public int getSelectedIndex() {
        return selectedOption;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // create the cell and its view holder if it doesn't exist yet
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.push_options_list_item, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.uiOptionName = (TextView) convertView.findViewById(R.id.name);
            holder.uiOptionCheckbox = (ShSwitchView) convertView.findViewById(R.id.checkBox);
            holder.uiOptionCheckbox.setTag(position);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.uiOptionName.setText(pushOptionsList[position]);
        //conditions - current item equal to currently selected item
        holder.uiOptionCheckbox.setOn(position == selectedOption, true);
        //on click item listener - when click -  set current item as selected item
        convertView.setOnClickListener(v -> {
            // Captures the position this cell was bound with. Because the listener is replaced on
            // every bind, a recycled cell reports its latest position.
            selectedOption = position;
            notifyDataSetChanged();
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return pushOptionsList.length;
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // =============================== Cell creating and configurations with view holder logic =====================================================================
    class ViewHolder {
        TextView uiOptionName;
        ShSwitchView uiOptionCheckbox;
    }
}
