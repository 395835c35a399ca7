/*
 * Shows languages with a checkbox each and tracks one selected position, with -1 meaning none. The
 * selection changes through setSelectedLang by index, setSelectedLang by code string, or a row
 * tap. Each of these tells the ChangeLangEventListener and redraws, while resetSelected clears the
 * selection without telling the listener. getSelectedLang maps the position to a SettingsLocale by
 * ordinal, so the title order has to follow that enum's order.
 */
package com.quavovio.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavovio.android.R;
import com.quavovio.android.models.enums.SettingsLocale;

public class LanguageListAdapter extends BaseAdapter {

    class ViewHolder {
        CheckBox uiLanguageCheckbox;
        TextView uiLanguageCodeView;
        TextView uiLanguageNameView;
    }

    public interface ChangeLangEventListener {
        void onChange(int pos);
    }

    /**
     * Index shared by the title, description and code arrays.
     */
    private int selectedLang = -1;
    private String[] languageTitle;
    private String[] languageDesc;
    /**
     * Set only through setLanguageCode and scanned by setSelectedLang(String), so it has to be set
     * before that call.
     */
    private String[] languageCode;
    private ChangeLangEventListener eventListener = null;

    public LanguageListAdapter(String[] languageTitle, String[] languageDesc) {
        this.languageTitle = languageTitle;
        this.languageDesc = languageDesc;
    }

    public void setEventListener(final ChangeLangEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setLanguageCode(final String[] code) {
        languageCode = code;
    }

    public void setSelectedLang(int selectedLang) {
        this.selectedLang = selectedLang;
        if (eventListener != null) {
            eventListener.onChange(selectedLang);
        }
        notifyDataSetChanged();
    }

    public void setSelectedLang(String langString) {
        int index = -1;
        // Picks the first code equal to the string: for codes {"en","de"} and "de", index 1 is
        // selected. An unknown code returns early, leaving the selection and the listener
        // untouched.
        for (int i = 0; i < languageCode.length; i++) {
            if (langString.equals(languageCode[i])) {
                index = i;
                break;
            }
        }
        if (index < 0) return;
        setSelectedLang(index);
    }

    public SettingsLocale getSelectedLang() {
        // Nothing selected gives null. Otherwise the result is the SettingsLocale whose ordinal
        // equals the selected position.
        if (selectedLang < 0) {
            return null;
        }
        return SettingsLocale.fromOrdinal(selectedLang);
    }

    public void resetSelected() {
        selectedLang = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count comes from the titles, and getView reads the description array at the same
        // positions, so it needs at least as many entries.
        return languageTitle.length;
    }

    @Override
    public String getItem(int position) {
        return languageTitle[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.language_list_item, viewGroup, false);

            viewHolder = new ViewHolder();
            view.setTag(viewHolder);

            viewHolder.uiLanguageCodeView = (TextView) view.findViewById(R.id.language);
            viewHolder.uiLanguageNameView = (TextView) view.findViewById(R.id.language_name);
            viewHolder.uiLanguageCheckbox = (CheckBox) view.findViewById(R.id.checkBox);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Recycled rows must show the texts of their current position
        viewHolder.uiLanguageCheckbox.setTag(position);
        viewHolder.uiLanguageCodeView.setText(languageTitle[position]);
        viewHolder.uiLanguageNameView.setText(languageDesc[position]);

        // Only the selected position is checked, so selecting one row unchecks the others once the
        // list redraws.
        viewHolder.uiLanguageCheckbox.setChecked(position == selectedLang);
        // A row tap selects its position directly, doing the same as setSelectedLang(int).
        view.setOnClickListener(v -> {
            selectedLang = position;
            if (eventListener != null) {
                eventListener.onChange(position);
            }
            notifyDataSetChanged();
        });
        return view;
    }
}
