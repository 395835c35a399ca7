package com.quavovio.android.fragments.search;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.quavovio.android.R;
import com.quavovio.android.adapters.SectionPagesAdapter;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.widget.PagerSlidingTabStrip;

import io.reactivex.disposables.Disposable;

/**
 * The search board: a search box over the best, people and hashtags tabs. The typed text is kept
 * in searchText, which the people and hashtags tabs search for when the board refreshes them.
 */
public class FragmentSearch extends CompatFragment {

    /* shared search text, read by SearchPersonTabFragment and SearchHashTagsTabFragment */
    public static String searchText = "";

    @BindView(R.id.search)
    EditText uiSearchField;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabsStrip;

    private Unbinder unbinder;

    private SectionPagesAdapter pagesAdapter;
    private Disposable searchObserver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made once per fragment: the child fragment manager keeps the tabs while the board is on
        // the back stack, and the adapter keeps refreshing those same tab instances.
        pagesAdapter = new SectionPagesAdapter(getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "font/Helvetica-light.ttf");
        tabsStrip.setTypeface(typeface, Typeface.NORMAL);

        viewPager.setAdapter(pagesAdapter);
        tabsStrip.setViewPager(viewPager);

        // The text of an earlier board stays, so the field shows what the tabs search for.
        uiSearchField.setText(searchText);
        searchObserver = RxTextView.textChanges(uiSearchField).skipInitialValue().subscribe(text -> {
            searchText = text.toString();
            // Refreshes every tab; the tabs that are not shown skip the search.
            pagesAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void refreshFragment() {
        pagesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchObserver != null && !searchObserver.isDisposed()) searchObserver.dispose();
        unbinder.unbind();
    }
}
