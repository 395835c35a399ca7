/*
 * Phone number settings screen: a text watcher inserts spaces while digits are typed, and the done
 * button accepts the input only when it holds exactly ten digits, then leaves through back
 * navigation. One listener field serves both the back and done buttons by switching on the clicked
 * view's id.
 */
package com.quavovio.android.fragments.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovio.android.R;
import com.quavovio.android.fragments.CompatFragment;

public class SettingsPhoneFragment extends CompatFragment{

    private EditText phone_number;

    ImageButton back;
    TextView done;

    @Override
    public String getFragmentID() {
        return SettingsPhoneFragment.class.getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_phone_fragment, container, false);

        phone_number = (EditText) rootView.findViewById(R.id.phone_number);
        phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are added only on insertion (before == 0), so deleting text never re-adds
                // one. Typing 5551234567 reaches 555 at length 3, 555 123 at length 7 and 555 123
                // 45 at length 10, each followed by a space, and ends as 555 123 45 67. Each
                // appended space re-enters this method at length 4, 8 or 11, which match no check.
                if(s.length() == 3 && before == 0){
                    phone_number.append(" ");
                }
                if(s.length() == 7 && before == 0){
                    phone_number.append(" ");
                }
                if(s.length() == 10 && before == 0){
                    phone_number.append(" ");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        back = (ImageButton) rootView.findViewById(R.id.back);
        back.setOnClickListener(OnImageButtonclickListener);

        done = (TextView) rootView.findViewById(R.id.done);
        done.setOnClickListener(OnImageButtonclickListener);
        return rootView;
    }

    /**
     * Assigned during construction, before onCreateView attaches it to the buttons. It reads
     * phone_number only when clicked, after the view exists.
     */
    View.OnClickListener OnImageButtonclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId())
            {
                case R.id.back:
                {
                    getActivity().onBackPressed();
                    break;
                }
                case R.id.done:
                {
                    String temp = phone_number.getText().toString();
                    // Stripping non-digits makes the spaces irrelevant: 555 123 45 67 counts as
                    // ten digits, while nine or eleven digits show the warning.
                    temp = temp.replaceAll("[^\\d]", "");
                    if(temp.length()==10)
                    {
                        // A valid number only closes the screen; nothing here stores it.
                        getActivity().onBackPressed();
                    }
                    else{
                        Toast.makeText(getActivity(), getString(R.string.enter_a_valid_phone_number), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };
}
