/*
 * Builds a search bar in code as a horizontal row inside this FrameLayout: a back button that
 * closes the search, a single-line field that takes the spare width, and a clear button shown only
 * while the field has text. mSearchOpen gates the behaviour. showSearch and closeSearch return
 * early when already in the requested state; otherwise they flip the flag, change visibility,
 * focus and keyboard, then tell the SearchViewListener. Typing reports each change to the
 * OnQueryTextListener only while open, and the keyboard's action key reports a submit.
 */
package com.quavovio.android.thirdparty.searchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quavovio.android.R;

/**
 * Search bar: back button, one-line query field and clear button. Hidden until showSearch; text
 * changes are reported only while it is open.
 */
public class MaterialSearchView extends FrameLayout {

    private final EditText mSearchText;
    private final ImageButton mClearButton;
    /**
     * True between showSearch and closeSearch; the text watcher reads it to silence change reports
     * while closed.
     */
    private boolean mSearchOpen;
    private OnQueryTextListener mOnQueryTextListener;
    private SearchViewListener mSearchViewListener;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background set in XML is kept; white is used only when none was given, so the bar does
        // not show the content behind it.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageButton backButton = createButton(R.drawable.abc_ic_ab_back_material);
        backButton.setOnClickListener(v -> closeSearch());
        bar.addView(backButton);

        mSearchText = new EditText(context);
        mSearchText.setBackground(null);
        mSearchText.setSingleLine(true);
        mSearchText.setHint(R.string.gallery_search_hint);
        mSearchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Handles any editor action, not only IME_ACTION_SEARCH, and always returns true so the
        // action is consumed.
        mSearchText.setOnEditorActionListener((v, actionId, event) -> {
            String query = mSearchText.getText().toString();
            // The keyboard is hidden when there is no listener or the listener returns false; a
            // listener returning true leaves the keyboard as it is.
            if (mOnQueryTextListener == null || !mOnQueryTextListener.onQueryTextSubmit(query)) {
                hideKeyboard();
            }
            return true;
        });
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including while closed, so the clear button always matches
                // whether the field is empty.
                mClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Because closeSearch clears the flag before emptying the field, that clearing is
                // not reported, and neither is text set before showSearch.
                if (mSearchOpen && mOnQueryTextListener != null) {
                    mOnQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Width 0 with weight 1 gives the field all the room the two buttons leave.
        bar.addView(mSearchText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mClearButton = createButton(R.drawable.abc_ic_clear_material);
        mClearButton.setVisibility(View.GONE);
        // Setting null text fires onTextChanged, which hides this button and, while open, reports
        // an empty query.
        mClearButton.setOnClickListener(v -> mSearchText.setText(null));
        bar.addView(mClearButton);

        // Starts hidden; only showSearch makes it visible.
        setVisibility(View.GONE);
    }

    private ImageButton createButton(int icon) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setBackground(null);
        // 12 dp in pixels, rounded to whole pixels.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /**
     * Without voice search the keyboard is asked to leave out its microphone key.
     */
    public void setVoiceSearch(boolean voiceSearch) {
        // With voice search on, the private options are cleared to null.
        mSearchText.setPrivateImeOptions(voiceSearch ? null
                : "nm,com.google.android.inputmethod.latin.noMicrophoneKey");
    }

    public void setEllipsize(boolean ellipsize) {
        mSearchText.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        mSearchViewListener = listener;
    }

    public boolean isSearchOpen() {
        return mSearchOpen;
    }

    public void showSearch() {
        if (mSearchOpen) {
            return;
        }
        mSearchOpen = true;
        setVisibility(View.VISIBLE);
        // Focus comes first, so the keyboard is requested for the field that now holds it;
        // SHOW_IMPLICIT lets the system decide whether to show it.
        mSearchText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchText, InputMethodManager.SHOW_IMPLICIT);
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewShown();
        }
    }

    /**
     * Clears the query without reporting it, hides the keyboard and the bar.
     */
    public void closeSearch() {
        if (!mSearchOpen) {
            return;
        }
        // Cleared before setText(null), so the watcher does not pass the emptied query to the
        // listener.
        mSearchOpen = false;
        mSearchText.setText(null);
        mSearchText.clearFocus();
        hideKeyboard();
        setVisibility(View.GONE);
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewClosed();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token to close whatever keyboard is open for that window.
        imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }
}
