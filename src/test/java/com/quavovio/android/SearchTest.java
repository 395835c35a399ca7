/*
 * Tests the search tab by driving the real screens the way a user would. Each test signs users in,
 * launches the app as the last one signed in, and opens the search tab. Tests then tap views found
 * by their visible text or type into the search field. current reads the fragment in the content
 * container, so a test can check which screen a tap opened. Assertions read the visible texts and
 * the grid adapter's item count. Posts have to exist before the last signedIn and launch, because
 * the tab is opened straight after.
 */
package com.quavovio.android;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovio.android.fragments.profile.UserProfileFragment;
import com.quavovio.android.fragments.search.SearchByTag;
import com.quavovio.android.fragments.search.SearchListFragment;
import com.quavovio.android.fragments.search.SinglePostFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs Q1-Q4: the search tab (popular posts, people, hashtags) and posts with a hashtag. */
public class SearchTest extends AppTest {

    /**
     * Returns the fragment held in the content container of the top activity; the cast throws
     * ClassCastException if the top activity is not a MainActivity.
     */
    private Fragment current() {
        return ((MainActivity) top()).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Taps the shown view whose text is this (a tab title, a list row's name). */
    private void tap(String text) throws Exception {
        View v = find(top().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts());
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /**
     * Depth-first search in child order for the first shown TextView whose whole text equals the
     * given string. A hidden view returns null at once, so matching text under a hidden parent is
     * never found. Only exact matches count: searching for sun does not return a view showing
     * sunset.
     */
    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** bob's posts, then anna signed in with the search tab open. */
    private void searchTabAs(String... bobsPosts) throws Exception {
        // bob signs in first so the posts are made under his account; anna signs in last so that
        // launch opens the app as her.
        signedIn("bob");
        for (String text : bobsPosts) FeedTest.post(text);
        signedIn("anna");
        launch();
        click("menu_search");
    }

    @Test
    public void popularPostOpensInTheList() throws Exception {
        // Two posts give two grid cells. The assertion below expects the earlier post, Sea at
        // dawn, at index 1, so the grid lists the newer post first.
        searchTabAs("Sea at dawn", "Old town");
        RecyclerView grid = (RecyclerView) view("gridView");
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(1).performClick();
        settle();
        assertTrue(current() instanceof SearchListFragment);
        assertTrue(texts().toString(), texts().contains("bob: Sea at dawn"));
    }

    @Test
    public void peopleSearchOpensTheProfile() throws Exception {
        signedIn("bobby");
        signedIn("carl");
        signedIn("anna");
        launch();
        click("menu_search");
        tap("Peoples");
        type("search", "bob");
        // The query bob must bring up bobby, which contains it, and leave out carl, which does
        // not.
        assertTrue(texts().toString(), texts().contains("bobby") && !texts().contains("carl"));
        tap("bobby");
        assertTrue(current() instanceof UserProfileFragment);
        assertTrue(texts().toString(), texts().contains("bobby"));
    }

    @Test
    public void hashtagSearchOpensThePostsWithTheTag() throws Exception {
        searchTabAs("Evening #sunset", "Beach #sun", "Rain #clouds");
        tap("Hashtags");
        type("search", "sun");
        // The query sun must list both tags that contain it and leave out clouds.
        assertTrue(texts().toString(), texts().contains("sunset") && texts().contains("sun") && !texts().contains("clouds"));
        tap("sunset");
        assertTrue(current() instanceof SearchByTag);
        assertTrue(texts().contains("#sunset"));
        // Only Evening #sunset carries the exact tag sunset. Beach #sun is not counted, even
        // though its tag is the start of sunset.
        assertEquals(1, ((RecyclerView) view("gridView")).getAdapter().getItemCount());
    }

    @Test
    public void hashtagLinkShowsThePostsWithTheTag() throws Exception {
        // The middle post has no tag. Grid child 0 opens the newest post, Dawn #Sunset, so its
        // capitalised tag is the link tested.
        searchTabAs("Evening #sunset", "Rain", "Dawn #Sunset");
        ((RecyclerView) view("gridView")).getChildAt(0).performClick();
        settle();
        TextView description = (TextView) view("post_description");
        Spanned text = (Spanned) description.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span must cover exactly the hashtag, with the capital letter kept as
        // written.
        assertEquals("#Sunset", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Calling the span's onClick directly has the same effect as tapping the linked text.
        links[0].onClick(description);
        settle();
        assertTrue(current() instanceof SearchByTag);
        RecyclerView grid = (RecyclerView) view("gridView");
        // Two posts are expected although their tags differ in case, so the tag lookup ignores
        // case; Rain has no tag and is left out.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Index 1 is the older tagged post, Evening #sunset, which the last assertion checks.
        grid.getChildAt(1).performClick();
        settle();
        assertTrue(current() instanceof SinglePostFragment);
        assertTrue(texts().toString(), texts().contains("bob: Evening #sunset"));
    }

    @Test
    public void boardKeepsItsTextAfterBackAndNewTextReplacesTheResults() throws Exception {
        signedIn("bobby");
        signedIn("carl");
        signedIn("anna");
        launch();
        click("menu_search");
        tap("Peoples");
        type("search", "bob");
        tap("bobby");
        // Going back from the profile must bring the search screen back with the typed query and
        // its results, not an empty board.
        back();
        assertEquals("bob", ((TextView) view("search")).getText().toString());
        assertTrue(texts().toString(), texts().contains("bobby"));
        // A new query must replace the earlier results, not add to them.
        type("search", "car");
        assertTrue(texts().toString(), texts().contains("carl") && !texts().contains("bobby"));
    }
}
