package com.quavovio.android.fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: MainActivity uses the fragment id as the transaction tag and asks
 * a fragment shown again with the same arguments to refresh itself.
 */
public class CompatFragment extends Fragment {

    public CompatFragment() {
    }

    public String getFragmentID() {
        return getClass().getSimpleName();
    }

    public void refreshFragment() {
    }
}
