/*
 * Publish settings screen that inflates its layout and wires the back and done buttons to one
 * shared listener; both buttons navigate back through the hosting activity, so done behaves
 * exactly like back.
 */
package com.quavovio.android.fragments.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavovio.android.R;
import com.quavovio.android.fragments.CompatFragment;

public class SettingsPublishFragment extends CompatFragment {

    ImageButton back;
    TextView done;

    @Override
    public String getFragmentID() {
        return SettingsPublishFragment.class.getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_publish_fragments, container, false);

        back = (ImageButton) rootView.findViewById(R.id.back);
        back.setOnClickListener(OnImageButtonclickListener);

        done = (TextView) rootView.findViewById(R.id.done);
        done.setOnClickListener(OnImageButtonclickListener);
        return rootView;
    }

    /**
     * Declared as a field, so it exists before onCreateView attaches it. It switches on the
     * clicked view's id, and any id other than back or done does nothing.
     */
    View.OnClickListener OnImageButtonclickListener = view ->
    {
        switch (view.getId())
        {
            case R.id.back:
            {
                getActivity().onBackPressed();
                break;
            }
            case R.id.done:
            {
                getActivity().onBackPressed();
                break;
            }
        }
    };
}
