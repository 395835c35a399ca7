/*
 * Hosts two tabs in a ViewPager with a PagerSlidingTabStrip: position 1 is
 * FollowingActionsFragment, and every other position, in practice 0, is FollowersActionsFragment.
 * onCreateView inflates and binds the views. onViewCreated sets the tab typeface from a font
 * asset, attaches the adapter and links the strip to the pager. Tab titles come from a string
 * array resource indexed by tab position.
 */
package com.quavovio.android.fragments.like;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovio.android.R;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.widget.PagerSlidingTabStrip;

@SuppressLint("ValidFragment")
public class FragmentLike extends CompatFragment {

    /**
     * Needs at least two entries, since getPageTitle indexes it with positions 0 and 1 for a count
     * of 2.
     */
    @BindArray(R.array.like_tab_titles)
    String[] mLikeTabTitles;

    @BindView(R.id.pager)
    ViewPager viewPager;

    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabsStrip;

    private PagerAdapter adapter;

    @Override
    public String getFragmentID() {
        return "FragmentLike";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_like, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "font/Helvetica-light.ttf");

        tabsStrip.setTypeface(typeface, Typeface.NORMAL);

        // The child fragment manager keeps the tab fragments inside this fragment rather than in
        // the activity's manager.
        adapter = new PagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabsStrip.setViewPager(viewPager);
    }

    public class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // A new fragment instance is built on each call.
            switch (position) {
                case 1:
                    return new FollowingActionsFragment();
                default:
                    return new FollowersActionsFragment();
            }
        }

        @Override
        public int getCount() {
            // Fixed at two tabs, matching the two cases getItem handles and the titles read from
            // mLikeTabTitles.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mLikeTabTitles[position];
        }
    }
}
