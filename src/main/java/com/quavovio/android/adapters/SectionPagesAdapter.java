/*
 * Supplies the search screen's tab pages to a ViewPager, creating each tab fragment once when it
 * is first needed and reusing it after that. The number of tabs follows pageTitles. The context
 * constructor keeps only the people and hashtag titles from resources, while the
 * FragmentManager-only constructor keeps the three defaults. Refreshing the adapter also asks all
 * three fragments to refresh, which creates any that do not exist yet.
 */
package com.quavovio.android.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavovio.android.R;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.fragments.search.SearchBestTabFragment;
import com.quavovio.android.fragments.search.SearchHashTagsTabFragment;
import com.quavovio.android.fragments.search.SearchPersonTabFragment;

public class SectionPagesAdapter extends FragmentPagerAdapter {
    private Context context;
    /**
     * Replaced in the context constructor, so only the FragmentManager-only constructor keeps
     * these three titles.
     */
    private String pageTitles[] = { "Best", "Peoples", "Hashtags" };

    private CompatFragment bestTabFragment         = null;
    private CompatFragment personTabFragment       = null;
    private CompatFragment hashTagsTabFragment     = null;

    private int currentItem = -1;

    public SectionPagesAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        // Two titles make getItem shift each position by one, so the best tab gets no page.
        pageTitles = new String[] { context.getString(R.string.search_peoples_tab), context.getString(R.string.search_hash_tab) };
    }

    /**
     * Keeps the three default titles, so every tab, best included, gets a page.
     */
    public SectionPagesAdapter(FragmentManager fm) { super(fm); }

    @Override
    public CharSequence getPageTitle(int position) { return pageTitles[position]; }

    @Override
    public int getCount() { return pageTitles.length; }

    public void setCurrentItem(int pos) {
        currentItem = pos;
        notifyDataSetChanged();
    }

    private CompatFragment getBestTabInstance() {
        if (bestTabFragment == null) bestTabFragment = new SearchBestTabFragment();
        return bestTabFragment;
    }
    private CompatFragment getPersonTabInstance() {
        if (personTabFragment == null) personTabFragment = new SearchPersonTabFragment();
        return personTabFragment;
    }
    private CompatFragment getHashTagsTabInstance() {
        if (hashTagsTabFragment == null) hashTagsTabFragment = new SearchHashTagsTabFragment();
        return hashTagsTabFragment;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        getBestTabInstance().refreshFragment();
        getPersonTabInstance().refreshFragment();
        getHashTagsTabInstance().refreshFragment();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions follow the titles: best, people, then hashtags; with two titles, best is skipped.
        if (pageTitles.length == 2) position++;
        // Example: with two titles, position 0 becomes 1 and returns the people tab, and position
        // 1 becomes 2 and falls through to the hashtag tab.
        switch (position) {
            case 0: return getBestTabInstance();
            case 1: return getPersonTabInstance();
            default: return getHashTagsTabInstance();
        }
    }
}
