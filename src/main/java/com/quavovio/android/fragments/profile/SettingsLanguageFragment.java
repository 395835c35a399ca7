/*
 * Lists the app languages with the current user's choice marked, and changes the language after
 * confirmation. Titles and names come from resource arrays bound by ButterKnife and the language
 * codes from SettingsLocale in ordinal order, so list position, ordinal and code all refer to the
 * same language. currentLang is read once per view. Accepting a change stores it, sets the
 * application locale and recreates the activity, which builds this screen again with the new
 * value.
 */
package com.quavovio.android.fragments.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.annimon.stream.Stream;
import com.quavovio.android.R;
import com.quavovio.android.adapters.LanguageListAdapter;
import com.quavovio.android.dialogs.ChangeLangDialogHelper;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.models.enums.SettingsLocale;
import com.quavovio.android.utils.LocaleUtils;
import com.quavovio.android.utils.Settings;

/**
 * Language choice. Picking another language asks for confirmation, stores it for the current
 * user, applies it and recreates the activity so the screens are shown in it.
 */
public class SettingsLanguageFragment extends CompatFragment {

    // Rows follow SettingsLocale's order, since the adapter maps positions by ordinal.
    @BindArray(R.array.settings_language_titles)
    String[] languageTitles;
    @BindArray(R.array.settings_language_names)
    String[] languageNames;

    @BindView(R.id.listView)
    ListView uiLanguageListView;

    private Unbinder unbinder;

    /**
     * Preferences of the user who is current when the view is created; the chosen language is
     * written here.
     */
    private Settings.UserPreferences userPreferences;
    private LanguageListAdapter languageAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_language_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        userPreferences = Settings.getInstance(getContext()).getCurrentUser();
        SettingsLocale currentLang = userPreferences.getLang();

        // Built after bind, so languageTitles and languageNames are already loaded.
        languageAdapter = new LanguageListAdapter(languageTitles, languageNames);
        // One code per SettingsLocale, taken from toString and indexed by ordinal.
        languageAdapter.setLanguageCode(Stream.of(SettingsLocale.values()).map(SettingsLocale::toString).toArray(String[]::new));
        // Selected before the listener is set, so opening the screen asks nothing.
        languageAdapter.setSelectedLang(currentLang.toString());
        languageAdapter.setEventListener(pos -> {
            // Also reached when a declined choice is put back.
            if (pos == currentLang.ordinal()) return;

            ChangeLangDialogHelper.Builder(getContext())
                    .setEventListener(new ChangeLangDialogHelper.ChangeLangDialogListener() {
                        @Override
                        public void onAccept() {
                            // Maps the tapped row back to its locale; row 2 becomes
                            // SettingsLocale.fromOrdinal(2).
                            SettingsLocale newLang = SettingsLocale.fromOrdinal(pos);
                            // Stored first so the choice persists, then the application context
                            // gets the new system locale.
                            userPreferences.setLang(newLang);
                            LocaleUtils.setLanguage(getActivity().getApplicationContext(), newLang.getSystemLocale());
                            // Recreating rebuilds the activity and this fragment, which reads the
                            // stored language again.
                            getActivity().recreate();
                        }

                        @Override
                        public void onDecline() {
                            // Moves the mark back to the current language by ordinal; the listener
                            // then returns at the ordinal check.
                            languageAdapter.setSelectedLang(currentLang.ordinal());
                        }
                    })
                    .show();
        });
        // Attached last, once titles, codes, selection and listener are all set.
        uiLanguageListView.setAdapter(languageAdapter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound list view.
        unbinder.unbind();
    }

    @Override
    public String getFragmentID() {
        // A fixed id, the same as the simple class name that CompatFragment's default would
        // return.
        return "SettingsLanguageFragment";
    }

    @OnClick(R.id.navigation_back_button)
    public void onBackClick() {
        getActivity().onBackPressed();
    }
}
