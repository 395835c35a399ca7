/*
 * Hosts the app's main screen: bottom tab buttons swap fragments into the R.id.content container,
 * and a badge shows a like counter fed by an Rx stream. onCreate loads the stored user into static
 * fields; with no stored user it hands off to SignInActivity. Otherwise routeActions picks the
 * first fragment from the launching intent's extras. Every fragment change goes through
 * replaceFragment, which refreshes the visible fragment, re-attaches a tagged one or shows a new
 * one. tabStack records the highlighted tab before each change so onBackPressed can restore the
 * highlight.
 */
package com.quavovio.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.crashlytics.android.Crashlytics;
import com.quavovio.android.activity.SingleChatActivity;
import com.quavovio.android.activity.start.LogonActivity;
import com.quavovio.android.activity.start.SignInActivity;
import com.quavovio.android.broadcast.LikeNotificationBroadcast;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.fragments.home.MainFeedFragment;
import com.quavovio.android.fragments.like.FollowerRequestFragment;
import com.quavovio.android.fragments.like.FragmentLike;
import com.quavovio.android.fragments.profile.UserProfileFragment;
import com.quavovio.android.fragments.search.SearchBoardFragment;
import com.quavovio.android.fragments.search.SearchByTag;
import com.quavovio.android.fragments.search.SinglePostFragment;
import com.quavovio.android.gallery.ImagePickerActivity;
import com.quavovio.android.models.FirebaseNotificationItem;
import com.quavovio.android.models.ProfileItem;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.utils.LocaleUtils;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.MainConstants;
import com.quavovio.android.utils.PermissionUtil;
import com.quavovio.android.utils.Settings;
import com.quavovio.android.utils.ThemeUtils;
import com.orhanobut.dialogplus.DialogPlus;

import io.fabric.sdk.android.Fabric;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class MainActivity extends AppCompatActivity {

    private final static String TAG = "MainActivity";
    public final static String INTENT_PARAM_NOTIFICATION = "notification";
    public final static String INTENT_PARAM_OPERATION = "operation";
    public final static String INTENT_PARAM_PROFILE = "profile";
    public final static String INTENT_PARAM_POST = "POST";
    public final static String INTENT_PARAM_HASHTAG = "HASH_TAG";
    public final static String INTENT_PARAM_USER = "USER";

    /**
     * Static, so the values are shared by every instance and keep the last user loaded; they stay
     * empty strings, and currentUser stays null, until onCreate finds a stored user.
     */
    public static String prefsUserID = "";
    public static String prefsUserToken = "";
    public static Settings.UserPreferences currentUser;

    @BindView(R.id.menu_home)
    ImageButton menu_home;
    @BindView(R.id.menu_search)
    ImageButton menu_search;
    @BindView(R.id.menu_favorites)
    ImageButton menu_favorites;
    @BindView(R.id.menu_profile)
    ImageButton menu_profile;
    @BindView(R.id.menu_upload)
    ImageButton menu_upload;
    @BindView(R.id.main_bottom_navigation)
    LinearLayout uiBottomNavigationBar;
    @BindView(R.id.menu_chat_notification)
    TextView uiNotificationCounter;
    @BindView(R.id.menu_chat_notification_frame)
    FrameLayout uiNotificationFrame;

    /**
     * Held so onDestroy can dispose it and stop badge updates to the views of a finished activity.
     */
    private Disposable likeObserver;
    /**
     * Holds the tab highlighted before each fragment change. Both pushStackFragment and the
     * back-stack restore path push to it, even for transactions not added to the back stack, and
     * onBackPressed pops one entry per Back press.
     */
    private Stack<TabActions> tabStack;
    /**
     * currentTabAction is the tab shown as selected. oldTabAction is the tab in effect when the
     * last fragment was shown, and it is what the next change pushes onto tabStack.
     */
    private TabActions currentTabAction = TabActions.HOME;
    private TabActions oldTabAction = TabActions.HOME;
    private Settings settings;

    // Запрашивать разрешение при каждом вызове диалога
    private boolean requestPermissions = true;

    /**
     * One value per highlightable bottom button; the upload button has none because it opens a
     * separate activity.
     */
    enum TabActions {
        HOME, SEARCH, NOTIFICATION, PROFILE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        // The theme has to be applied before setContentView so that the inflated views pick it up.
        ThemeUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_main);

        // This must follow setContentView, because the binding looks up the views in the window's
        // decor view.
        ButterKnife.bind(this);

        settings = Settings.getInstance(this);
        currentUser = settings.getCurrentUser();

        tabStack = new Stack<>();

        // Counts arriving within 500 ms of each other collapse to the last one. The value is then
        // capped at 99, so 150 becomes 99, and repeats are dropped, so 150 followed by 120 yields
        // no second update. Delivery is on the main thread because the subscriber touches views.
        likeObserver = LikeNotificationBroadcast.getInstance().toObservable()
                .debounce(500, TimeUnit.MILLISECONDS)
                .map(integer -> (integer > 99) ? 99 : integer)
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(counter -> {
                    // A zero count hides the whole badge frame rather than showing "0".
                    if(counter == 0) {
                        uiNotificationFrame.setVisibility(View.GONE);
                    } else {
                        uiNotificationFrame.setVisibility(View.VISIBLE);
                        String text = counter > 99 ? String.valueOf(99) : String.valueOf(counter);
                        uiNotificationCounter.setText(text);
                    }
                });

        // Without a stored user, the code returns right after finish. Tab highlighting, the
        // keyboard listener and routing never run, although the like subscription above already
        // exists and is released in onDestroy.
        if (currentUser != null) {
            prefsUserToken = currentUser.getToken();
            prefsUserID = currentUser.getUserID();
            Logger.d(TAG, "Current lang " + currentUser.getLang() + ", " + Locale.US);
            // Applies the user's saved language to the application context before any fragment is
            // created.
            LocaleUtils.setLanguage(getApplicationContext(), currentUser.getLang().getSystemLocale());

            // Logs only whether a token is present, never its value.
            Logger.d(TAG, String.format("Current user token: %s", prefsUserToken.isEmpty() ? "none" : "set"));
            Logger.d("mainActivity", currentUser.getFirebaseToken());
        } else {
            startActivity(new Intent(this, SignInActivity.class));
            finish();
            return;
        }

        setTabSelected();

        // Hides the bottom bar while the soft keyboard is open, so the bar does not sit above the
        // keyboard.
        KeyboardVisibilityEvent.setEventListener(this, isOpen ->
                uiBottomNavigationBar.setVisibility(isOpen ? View.GONE : View.VISIBLE));

        routeActions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        // Runs on every resume. Declined storage permissions are requested with request code 1
        // unless an earlier refusal cleared requestPermissions; the granted listener initialises
        // Realm.
        PermissionUtil.Builder(this)
                .setOnDeclinedListener(list -> {
                    if(!requestPermissions)
                        return;
                    ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), 1);
                })
                .setOnGrantedListener(list -> Realm.init(getApplicationContext()))
                .request(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.d(TAG, "onRequestPermissionsResult");

        // Code 1 matches the request made in onResume. A refusal shows a warning and turns off
        // further prompts.
        if(requestCode == 1) {
            PermissionUtil.Builder(this)
                    .setOnDeclinedListener(list -> {
                        Toast.makeText(this, R.string.warn_external_storage_permission, Toast.LENGTH_SHORT).show();
                        requestPermissions = false;
                    })
                    .check(permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check skips a subscription that is already disposed.
        if(likeObserver != null && !likeObserver.isDisposed())
            likeObserver.dispose();
    }

    /**
     * Picks the base fragment from the intent extras in this priority: own profile, another user's
     * profile, a post, a hashtag, otherwise the main feed. Only the own-profile case adds it to
     * the back stack. A notification extra is then handled on top of that base fragment.
     */
    private void routeActions() {
        Intent intent = getIntent();

        if(intent.hasExtra(INTENT_PARAM_PROFILE)) {
            replaceFragment(new UserProfileFragment(), true);
        } else if(intent.hasExtra(INTENT_PARAM_USER)) {
            // The extra must be a ProfileItem; only its user ID is passed on, under the "USER_ID"
            // key that UserProfileFragment is given elsewhere in this class.
            ProfileItem user = (ProfileItem) intent.getSerializableExtra(INTENT_PARAM_USER);
            Bundle bundle = new Bundle();
            bundle.putString("USER_ID", user.getUserID());
            CompatFragment userProfileFragment = new UserProfileFragment();
            userProfileFragment.setArguments(bundle);
            replaceFragment(userProfileFragment, false);
        } else if (intent.hasExtra(INTENT_PARAM_POST)) {
            String postID = intent.getStringExtra(INTENT_PARAM_POST);
            Bundle bundle = new Bundle();
            bundle.putString("postId", postID);
            CompatFragment singlePostFragment = new com.quavovio.android.fragments.search.SinglePostFragment();
            singlePostFragment.setArguments(bundle);
            replaceFragment(singlePostFragment, false);
        } else if (intent.hasExtra(INTENT_PARAM_HASHTAG)) {
            String hashtag = intent.getStringExtra(INTENT_PARAM_HASHTAG);
            Bundle bundle = new Bundle();
            bundle.putString("hash_tag", hashtag);
            CompatFragment by_tag_search = new SearchByTag();
            by_tag_search.setArguments(bundle);
            replaceFragment(by_tag_search, false);
        } else {
            replaceFragment(new MainFeedFragment(), false);
        }

        if(intent.hasExtra(INTENT_PARAM_NOTIFICATION)) {
            // The extra must be a FirebaseNotificationItem. Its operation decides the target, and
            // its ID is read as a post ID or as a user ID depending on that operation.
            FirebaseNotificationItem notification = (FirebaseNotificationItem) intent.getSerializableExtra(INTENT_PARAM_NOTIFICATION);
            Logger.d(TAG, String.format("Intent has extra notification %s", notification.getNotifOperation()));
            CompatFragment fragment = null;
            Bundle args = new Bundle();
            // Post-related operations open the post, and follow-related ones open the user's
            // profile. MESSAGE starts SingleChatActivity and leaves fragment null.
            // REQUEST_FOLLOWING opens the request list with empty arguments. Unknown operations
            // are only logged.
            switch (notification.getNotifOperation()) {
                case LIKE:
                case CHECK:
                case TAG_COMMENT:
                case TAG_POST:
                case TAG:
                case COMMENT:
                    args.putString("postId", notification.getNotifID());
                    fragment = new SinglePostFragment();
                    break;
                case SUBSCRIBE:
                case SUBSCRIBE_APPROVE:
                case SUBSCRIBE_REJECT:
                case UNSUBSCRIBE:
                    args.putString("USER_ID", notification.getNotifID());
                    fragment = new UserProfileFragment();
                    break;
                case MESSAGE:
                    Intent chatIntent = new Intent(this, SingleChatActivity.class);
                    chatIntent.putExtra(INTENT_PARAM_NOTIFICATION, (Serializable) notification);
                    startActivity(chatIntent);
                    break;
                case REQUEST_FOLLOWING:
                    fragment = new FollowerRequestFragment();
                    break;
                default:
                    Logger.e(TAG, "Intent has unknown operation");
            }
            // fragment is null only for MESSAGE and unknown operations; each other case is added
            // to the back stack above the base fragment.
            if(fragment != null) {
                fragment.setArguments(args);
                replaceFragment(fragment, true);
            }
        }
    }

    /**
     * A long press offers an account switcher, but only when more than one user is stored.
     * Returning true in every case consumes the press, so no normal click follows it.
     */
    @OnLongClick(R.id.menu_profile)
    public boolean onProfileLongClick(View view) {
        String[] usernames = settings.getUsersList();
        Logger.d(TAG, String.format("Current users: %s, %d", Arrays.toString(usernames), settings.getUserCount()));
        if(usernames == null || usernames.length <= 1)
            return true;

        DialogPlus.newDialog(this)
                .setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, usernames))
                .setCancelable(true)
                .setOnItemClickListener((dialog, item, view1, position) -> {
                    // The chosen user becomes current, and LogonActivity starts in a new, cleared
                    // task, so this activity and everything beneath it are dropped.
                    settings.setCurrentUser(settings.findUser(usernames[position]));
                    Intent intent = new Intent(this, LogonActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                })
                .create()
                .show();
        return true;
    }

    /**
     * Clears all four buttons and then selects the one for currentTabAction, so exactly one button
     * ends up selected.
     */
    private void setTabSelected() {
        menu_home.setSelected(false);
        menu_search.setSelected(false);
        menu_favorites.setSelected(false);
        menu_profile.setSelected(false);

        switch (currentTabAction) {
            case HOME:
                menu_home.setSelected(true);
                break;
            case SEARCH:
                menu_search.setSelected(true);
                break;
            case NOTIFICATION:
                menu_favorites.setSelected(true);
                break;
            case PROFILE:
                menu_profile.setSelected(true);
                break;
        }
    }

    /**
     * Each tab press builds a fresh fragment; replaceFragment decides whether it is really shown.
     * Upload starts ImagePickerActivity and leaves currentTabAction alone, so setTabSelected only
     * re-applies the current highlight.
     */
    public void MenuClick(View v) {
        CompatFragment switchFragment = null;
        switch (v.getId()) {
            case R.id.menu_home:
                currentTabAction = TabActions.HOME;
                switchFragment = new MainFeedFragment();
                break;
            case R.id.menu_favorites:
                currentTabAction = TabActions.NOTIFICATION;
                switchFragment = new FragmentLike();
                break;

            case R.id.menu_profile:
                currentTabAction = TabActions.PROFILE;
                switchFragment = new UserProfileFragment();
                break;
            case R.id.menu_search:
                currentTabAction = TabActions.SEARCH;
                switchFragment = new SearchBoardFragment();
                break;
            case R.id.menu_upload:
                startActivity(new Intent(MainActivity.this, ImagePickerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                break;
        }

        setTabSelected();

        if (switchFragment != null)
            replaceFragment(switchFragment, true);
    }


    /**
     * The visible fragment is taken to be the last CompatFragment in the manager's list. The
     * arguments comparisons below rely on Bundle not overriding equals, so they hold only when
     * both sides have no arguments or share one instance. Pressing Home while the argument-less
     * feed is visible just refreshes it. A profile built with a new USER_ID Bundle never matches,
     * so it always shows a new instance.
     */
    public void replaceFragment(CompatFragment newFragment, boolean addToBackStack, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        MainConstants.hideSoftKeyboard(this);
        Logger.d(TAG, String.format("Replace fragment %s, %s, %s", tag, newFragment.getFragmentID(), newFragment.getClass().getSimpleName()));

        List<Fragment> fragments = fragmentManager.getFragments();
        Logger.d(TAG, String.format("Fragment list %s", fragments));
        CompatFragment currentFragment = null;
        for(int i = fragments.size() - 1; i >= 0; i--) {
            Fragment item = fragments.get(i);
            if(item instanceof CompatFragment) {
                currentFragment = (CompatFragment) item;
                break;
            }
        }
        if(currentFragment != null) {
            Logger.d(TAG, String.format("Current visible fragment: %s, %s, %s, %s", currentFragment, currentFragment.getFragmentID(), currentFragment.getClass().getSimpleName(), tag));
            Bundle currentArgs = currentFragment.getArguments();
            Bundle newArgs = newFragment.getArguments();
            // In this case the new fragment is discarded, and no transaction or tabStack push
            // happens.
            if(currentFragment.getFragmentID().equals(tag) && Objects.equals(currentArgs, newArgs)) {
                // Интент укзывает на текущий фрагмент. В этом случае нам ничего не нужно восстанавливать.
                // Простое обновление данных текущего фрагмента
                Logger.d(TAG, "Refresh current fragment");
                currentFragment.refreshFragment();
                return;
            }
        }

        int fragmentCount = fragmentManager.getBackStackEntryCount();
        // With an empty back stack, no lookup by tag is made and the new fragment is shown
        // directly.
        if(fragmentCount == 0) {
            // Фрагментов в backstack нет. Заносим новый в стэк
            pushStackFragment(newFragment, null, addToBackStack, tag);
            return;
        }

        // Если фрагмент с таким тегом уже есть, восстанавливаем его из бэкстэка
        CompatFragment oldFragment = (CompatFragment) fragmentManager.findFragmentByTag(tag);
        // A fragment already registered under tag is re-attached instead of the new instance. This
        // transaction is always added to the back stack, whatever addToBackStack says.
        if(oldFragment != null) {
            Logger.d(TAG, String.format("Backstack fragment: %s, %s, %s", oldFragment, oldFragment.getFragmentID(), oldFragment.getClass().getSimpleName()));
            Bundle newFragmentArgs = newFragment.getArguments();
            Bundle bundle = oldFragment.getArguments();

            if((newFragmentArgs != null && bundle != null && newFragmentArgs.equals(bundle)) ||
                    newFragmentArgs == null && bundle == null) {
                Logger.d(TAG, "Transit fragment from backstack");
                // Tab bookkeeping here matches pushStackFragment, so Back can restore the
                // highlight after a restore as well.
                tabStack.push(oldTabAction);
                oldTabAction = currentTabAction;
                fragmentManager.beginTransaction()
                        .setReorderingAllowed(true)
                        .replace(R.id.content, oldFragment, tag)
                        .addToBackStack(null)
                        .commit();
                return;
            }
        }
        pushStackFragment(newFragment, currentFragment, addToBackStack, tag);
    }

    /**
     * tabStack is pushed whether or not the transaction goes on the back stack.
     */
    private void pushStackFragment(CompatFragment newFragment, CompatFragment oldFragment, boolean addToBackStack, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        tabStack.push(oldTabAction);
        oldTabAction = currentTabAction;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content, newFragment, tag);
        // Without this, Back does not undo the replacement; it pops whatever transaction lies
        // beneath.
        if(addToBackStack)
            fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Uses the fragment's own ID as the tag, which the refresh check and the findFragmentByTag
     * lookup then compare against.
     */
    public void replaceFragment(CompatFragment newFragment, boolean addToBackStack) {
        replaceFragment(newFragment, addToBackStack, newFragment.getFragmentID());
    }

    public void replaceFragment(CompatFragment newFragment) {
        replaceFragment(newFragment, true);
    }

    /**
     * The tab is popped before super pops the fragment. An empty stack falls back to HOME. For
     * example, Home then Search pushes HOME, and Back pops it so Home is highlighted again.
     */
    @Override
    public void onBackPressed() {
        MainConstants.hideSoftKeyboard(this);
        if (tabStack.size() > 0) {
            currentTabAction = tabStack.pop();
        } else {
            currentTabAction = TabActions.HOME;
        }

        setTabSelected();
        // Resetting oldTabAction makes the next change push the restored tab rather than the tab
        // that was just left.
        oldTabAction = currentTabAction;
        super.onBackPressed();
    }

    /**
     * Opens another user's profile by ID on the back stack; the new Bundle means an existing
     * profile fragment is never refreshed or re-attached here.
     */
    public void displayProfile(UserItem userItem) {
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userItem.getUserID());
        CompatFragment userProfileFragment = new UserProfileFragment();
        userProfileFragment.setArguments(bundle);
        replaceFragment(userProfileFragment);
    }
}
