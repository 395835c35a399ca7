/*
 * Shows the users who liked a post, or a check list when flagged, fetched by post ID in pages of
 * 40. onCreateView reads the arguments, binds the list and builds and starts a pagination helper
 * on it. Each page reply is merged into usersList, the same list the adapter was built with. The
 * request is disposed on pause, and onResume reloads only while the list is empty.
 */
package com.quavovio.android.fragments.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavovio.android.R;
import com.quavovio.android.adapters.UsersListAdapter;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.PaginationClassHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PostLikedUsersFragment extends CompatFragment {

	/**
	 * These argument keys are filled by MainFeedFragment when a post's like count is tapped.
	 */
	public static final String BUNDLE_POST_ID = "postId";
	public static final String BUNDLE_IS_CHECK_LIST = "IS_CHECK_LIST";
	private static final String TAG = "PostLikedUsersFragment";

	private String currentPostID;

	/**
	 * The same list object goes to the adapter in onCreate and again through setNewDataSet after
	 * each page.
	 */
	private ArrayList<UserItem> usersList;
	private Unbinder unbinder;
	private Disposable usersObserver;

	private UsersListAdapter usersListAdapter;
	private PaginationClassHelper paginationHelper;

	@BindView(R.id.post_liked_users_list) ListView uiUsersListView;
	@BindView(R.id.navigation_title) TextView uiNavigationTitle;

	private boolean isCheckList = false;

	//region Lifecycle
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		usersList = new ArrayList<>();
		usersListAdapter = new UsersListAdapter(getActivity(), usersList);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.post_liked_users_fragment, container, false);
		unbinder = ButterKnife.bind(this, view);

		Bundle bundle = getArguments();
		if (bundle != null) {
			currentPostID = bundle.getString(BUNDLE_POST_ID);
			// Defaults to false when the flag is missing, giving the liked-users title from the
			// layout.
			isCheckList = bundle.getBoolean(BUNDLE_IS_CHECK_LIST, false);
		}

		uiUsersListView.setAdapter(usersListAdapter);

		if (isCheckList) uiNavigationTitle.setText(R.string.title_check_list);

		// The helper is rebuilt for every new view, with a page size of 40 and an item threshold
		// of 10. Its refresh callback only cancels the running request.
		paginationHelper = PaginationClassHelper.Builder()
			.setLimit(40)
			.setItemThreshold(10)
			.setOnRefresh(helper -> cancelUsersRequest())
			.setOnLoadListener((helper, offset, limit) -> {
				usersObserver = ReactiveX.getPostLikedUsers(currentPostID, offset, limit)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(list -> {
						// A first page (offset 0) replaces the list when it arrives instead of
						// appending to the old users.
						if (offset == 0) usersList.clear();

						// The page size is reported before the users are added; for example, a
						// full page reports 40 and a final page of 12 reports 12.
						helper.loadComplete(list.size());
						usersList.addAll(list);
						usersListAdapter.setNewDataSet(usersList);
					}, e -> {
						// A failure reports zero users, so the load ends like an empty page.
						helper.loadComplete(0);
						Logger.enw(TAG, e, getContext());
					});
			})
			.start(uiUsersListView);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onPause() {
		super.onPause();

		cancelUsersRequest();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only an empty list triggers a reload, so returning to this screen keeps the users
		// already fetched.
		if (usersList.isEmpty()) paginationHelper.refresh();
	}
	//endregion

	@Override
	public String getFragmentID() {
		return "PostLikedUsersFragment";
	}

	//region OnClick
	@OnClick(R.id.navigation_back_button) void onBackClick() {
		getActivity().onBackPressed();
	}
	//endregion

	private void cancelUsersRequest() {
		if (usersObserver != null && !usersObserver.isDisposed()) usersObserver.dispose();
	}

}
