/*
 * Shows a paged feed of popular posts in a RecyclerView, optionally seeded with posts passed to
 * the constructor, and handles clicks on posts, users and hashtags. PaginationClassHelper drives
 * loading: it begins after the seeded posts, asks for 30 at a time, and calls the load listener,
 * which sends the request and reports the received count through loadComplete. The adapter is
 * built once in onCreate, attached to the list in each onCreateView and detached in onDestroyView.
 * onPause calls playbackResolver(true) and cancels the request; onResume calls
 * playbackResolver(false). Post clicks open editing, chat, comments, liked users or sharing,
 * remove the post, or restart the feed.
 */
package com.quavovio.android.fragments.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.activity.EditPostActivity;
import com.quavovio.android.activity.PostCommentsActivity;
import com.quavovio.android.activity.SingleChatActivity;
import com.quavovio.android.adapters.PostsRecyclerAdapter;
import com.quavovio.android.adapters.holders.HashTagClickListener;
import com.quavovio.android.adapters.holders.PostListClickListener;
import com.quavovio.android.adapters.holders.PostListClickType;
import com.quavovio.android.adapters.holders.UserClickListener;
import com.quavovio.android.dialogs.ShareDialogHelper;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.fragments.home.PostLikedUsersFragment;
import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.FirebaseNotificationItem;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.models.enums.PostActionType;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.PaginationClassHelper;
import com.quavovio.android.utils.ThemeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchListFragment extends CompatFragment implements PostListClickListener, UserClickListener,
                                                                    HashTagClickListener {

    private static final String TAG = "SearchListFragment";

    @BindView(R.id.listView)
    RecyclerView uiListView;

    @BindView(R.id.navigation_back_button)
    ImageButton uiBackButton;

    @BindView(R.id.loading_progress_bar)
    ProgressBar uiLoadingProgressBar;

    /**
     * Built in onCreate and started against the list in onCreateView, so it only ever runs once a
     * view exists.
     */
    private PaginationClassHelper paginationHelper;

    /**
     * Private copy of the constructor's posts; used only to seed the adapter and to set the first
     * paging offset.
     */
    private ArrayList<PostItem> contentItems;
    private PostsRecyclerAdapter contentFeedAdapter;
    /**
     * The most recent page request; it is disposed on pause and whenever the helper refreshes.
     */
    private Disposable postObserver;



    /**
     * With no seeded posts, paging starts at offset 0.
     */
    public SearchListFragment(){
        this(new ArrayList<>());
    }

    @SuppressLint("ValidFragment")
    public SearchListFragment(List<PostItem> itemList){

        // The copy keeps later changes to the caller's list out of this fragment; null is treated
        // as an empty list.
        contentItems = itemList == null ? new ArrayList<>() : new ArrayList<>(itemList);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentFeedAdapter = new PostsRecyclerAdapter();
        contentFeedAdapter.setPostListListener(this);
        contentFeedAdapter.setUserClickListener(this);
        contentFeedAdapter.setHashTagClickListener(this);

        // The adapter is seeded before pagination is configured, so the seeded posts appear ahead
        // of the first fetched page.
        contentFeedAdapter.setItems(contentItems);

        // The start offset skips the seeded posts: with 10 passed in, the first request is start
        // 10, limit 30, and the next is start 40.
        paginationHelper = PaginationClassHelper.Builder()
                .setStart(contentItems.size())
                .setLimit(30)
                .setItemThreshold(6)
                .setOnRefresh(helper -> cancelPostsRequest())
                .setOnComplete((helper, firstFlag, secondFlag) -> uiLoadingProgressBar.setVisibility(View.GONE))
                .setOnLoadListener((helper, start, limit) -> {
                    // The bottom progress bar appears only for follow-up pages; for example, start
                    // 0 shows nothing and start 30 shows it. onComplete hides it again.
                    if(start > 0){
                        uiLoadingProgressBar.setVisibility(View.VISIBLE);
                    }

                    postObserver = ReactiveX.findPopularPosts(start, limit)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(itemList->{
                                // A load from offset 0 is a full reload (after refresh, for
                                // example), so the old items are dropped before the new page is
                                // added.
                                if(start == 0){
                                    contentFeedAdapter.clearItems();
                                }

                                // The received count is reported to the helper before the items
                                // are inserted.
                                helper.loadComplete(itemList.size());

                                /* insert new items */
                                contentFeedAdapter.addItems(itemList);
                            }, throwable -> {
                                // Failure is reported as an empty page so the helper finishes this
                                // load, and the error is logged with the context.
                                helper.loadComplete(0);
                                Logger.enw(TAG, throwable, getContext());
                            });
                });


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_list_fragment, container, false);
        ButterKnife.bind(this, view);

        Bundle bundle = getArguments();

        // Each newly created view is re-attached to the adapter that onCreate built.
        contentFeedAdapter.setListDisplay();
        contentFeedAdapter.attachToView(uiListView);
        uiListView.setAdapter(contentFeedAdapter);

        /* tint the indeterminate progress bar on API 22 and lower */
        if(Build.VERSION.SDK_INT <= 22) {
            // Colors the spinner with the theme's accent color.
            uiLoadingProgressBar.getIndeterminateDrawable().setColorFilter(
                    ThemeUtils.getAttributeColor(getActivity(), R.attr.colorAccent), PorterDuff.Mode.SRC_IN);
        }

        /* try to load from bundle position */
        if(bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so arguments without "position"
            // scroll to the top.
            int scrollToIndex =         bundle.getInt("position");

            Logger.d(TAG, "Position " + scrollToIndex);

            uiListView.scrollToPosition(scrollToIndex);
        }

        // Started after the adapter and the initial scroll are set on the list.
        paginationHelper.start(uiListView);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Counterpart to attachToView; the adapter outlives the view and is attached again on the
        // next onCreateView.
        contentFeedAdapter.deattachView();
    }

    @Override
    public String getFragmentID() {
        return "SearchListFragment";
    }

    @Override
    public void onPause() {
        super.onPause();

        // Guarded because the adapter is only assigned in onCreate.
        if(contentFeedAdapter != null){
            contentFeedAdapter.playbackResolver(true);
        }

        // Stops a pending page from being delivered while the fragment is paused.
        cancelPostsRequest();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(contentFeedAdapter != null){
            contentFeedAdapter.playbackResolver(false);
        }
    }

    private void cancelPostsRequest(){
        if(postObserver != null && !postObserver.isDisposed()){
            postObserver.dispose();
        }
    }

    @OnClick(R.id.navigation_back_button)
    public void onBackClick(View view){
        // The back button simply forwards to the activity's back handling.
        getActivity().onBackPressed();
    }

    @Override
    public void onListItemClick(PostItem itemData, int itemIndex, PostListClickType clickType, Object... args) {
        // Every post is expected to have at least one content item, since get(0) is read for every
        // click type, not only SHARE.
        ContentItem firstContent = itemData.getPostContents().get(0);

        switch (clickType){
            case MENU_DELETE:
            {
                // The post is removed from the adapter only; no request is made here.
                contentFeedAdapter.removeItem(itemData);
            }
            break;
            case MENU_EDIT:
            {
                Intent editPostIntent = new Intent(getContext(), EditPostActivity.class)
                        .putExtra("EXTRA_POST", itemData)
                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                getContext().startActivity(editPostIntent);
            }
            break;
            case MENU_BLOCK:
            {
                // Blocking restarts the feed through the helper, whose refresh callback cancels
                // the pending request.
                paginationHelper.refresh();
            }
            break;
            case MENU_MESSAGE:
            {
                // The chat ID must arrive as the first extra argument; without it the click does
                // nothing.
                if(args.length > 0) {
                    String chatID = (String) args[0];

                    new FirebaseNotificationItem().setChatID(chatID);

                    // The chat screen gets the chat ID and the post author's profile, passed as a
                    // Serializable extra.
                    getContext().startActivity(new Intent(getContext(), SingleChatActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            .putExtra("chatId", chatID)
                            .putExtra("user", (Serializable) itemData.asProfileItem()));
                }
            }
            break;
            case LIKED:
            {
                /* display list of users who have liked this post */
                if(itemData.getPostLikeCount() <= 0){
                    // Posts with no likes have no user list to open.
                    return;
                }

                // IS_CHECK_LIST is true only for posts whose action type is CHECK.
                Bundle arguments = new Bundle();
                arguments.putString("postId", itemData.getPostID());
                arguments.putBoolean("IS_CHECK_LIST", itemData.getPostActionType() == PostActionType.CHECK);

                CompatFragment fragment = new PostLikedUsersFragment();
                fragment.setArguments(arguments);

                ((MainActivity)getActivity()).replaceFragment(fragment);
            }
            break;
            case COMMENTS:
            {
                if(!itemData.isPostCommentable()){
                    // Posts that do not allow comments ignore the click.
                    return;
                }
                getContext().startActivity(new Intent(getContext(), PostCommentsActivity.class)
                        .putExtra("POST_ITEM", itemData)
                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));

            }
            break;
            case SHARE:
            {
                // Sharing always uses the first content item's resource and type.
                String resourceID = firstContent.getContentResourceID();
                String postID = itemData.getPostID();

                ShareDialogHelper.Builder(getActivity())
                        .setParamContentType(firstContent.getContentType())
                        .setParamPostID(postID)
                        .setParamResourceID(resourceID)
                        .setParamScreenshotID((firstContent.getContentType() == PostContentType.VIDEO && firstContent.getPostScreenshot() != null) ? firstContent.getPostScreenshot().getContentResourceID() : null)
                        .show();

            }
            break;
        }
    }

    @Override
    public void onUserClick(UserItem userItem) {
        ((MainActivity)getActivity()).displayProfile(userItem);
    }

    @Override
    public void onHashTagClick(String hashTag){

        // The tag is passed under "hash_tag" to a SearchByTag fragment, which replaces this one in
        // MainActivity.
        Bundle arguments = new Bundle();
        arguments.putString("hash_tag", hashTag);

        CompatFragment fragment = new SearchByTag();
        fragment.setArguments(arguments);

        ((MainActivity)getActivity()).replaceFragment(fragment);
    }
}
