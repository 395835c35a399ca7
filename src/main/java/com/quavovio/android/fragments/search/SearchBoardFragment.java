package com.quavovio.android.fragments.search;

/**
 * MainActivity's search tab: the search board under the name the tab bar uses. Everything,
 * including the shared searchText, lives in FragmentSearch.
 */
public class SearchBoardFragment extends FragmentSearch {
}
