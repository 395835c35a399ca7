/*
 * Shows the network settings screen, where both the back button and the done text simply return
 * via the activity's onBackPressed; nothing on the screen is read or saved.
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

public class SettingsNetworkFragment extends CompatFragment {

    ImageButton back;
    TextView done;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings_network_fragment, parent, false);
        back = (ImageButton) v.findViewById(R.id.back);
        // Both views share one listener that tells them apart by view id.
        back.setOnClickListener(OnImageButtonclickListener);
        done = (TextView) v.findViewById(R.id.done);
        done.setOnClickListener(OnImageButtonclickListener);

        return v;
    }

    @Override
    public String getFragmentID() {
        // Fixed identifier string returned for this fragment, equal to its class name.
        return "SettingsNetworkFragment";
    }

    /**
     * Both handled ids lead to the same action; any other id falls through to default and is
     * ignored.
     */
    View.OnClickListener OnImageButtonclickListener = view -> {
        switch (view.getId()) {

            case R.id.back:
                getActivity().onBackPressed();
                break;

            case R.id.done:
                getActivity().onBackPressed();
                break;

            default:
                break;
        }
    };

}
