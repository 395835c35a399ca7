/*
 * Lists the user's chats in a RecyclerView and reloads them on every resume and on
 * pull-to-refresh. The adapter lives from onCreate, while the views are bound in onCreateView and
 * released in onDestroyView, so loaded chats survive a view rebuild. At most one chats request is
 * in flight: fetchChats cancels the previous one and onPause cancels the current one. Every end of
 * a request, cancellation included, stops the refresh spinner.
 */
package com.quavovio.android.fragments.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.adapters.ChatRecyclerAdapter;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.models.ChatListItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Direct messages: the user's chats (ChatRecyclerAdapter opens and deletes them) and a button
 * that starts a new chat through StartChatFragment.
 */
public class DirectChatFragment extends CompatFragment implements SwipeRefreshLayout.OnRefreshListener {
	private final String TAG = "DirectChatFragment";

	@BindView(R.id.chatList) RecyclerView uiChatListView;
	@BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout uiRefreshLayout;

	private Unbinder unbinder;

	private ChatRecyclerAdapter chatAdapter;
	/**
	 * Null before the first fetch; cancelChatsRequest disposes it.
	 */
	private Disposable chatsRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per fragment rather than once per view, so the data outlives onDestroyView.
		chatAdapter = new ChatRecyclerAdapter(new ArrayList<>());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.direct_chat_fragment, container, false);
		// Kept so that onDestroyView can release the bound views.
		unbinder = ButterKnife.bind(this, v);
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		uiChatListView.setLayoutManager(new LinearLayoutManager(getContext()));
		uiChatListView.setAdapter(chatAdapter);
		// The swipe gesture calls onRefresh, which fetches again.
		uiRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The bound view fields are null after this; onPause, which always comes first, has
		// already cancelled the request whose callbacks use them.
		unbinder.unbind();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so a chat started or read meanwhile shows its last message.
		fetchChats();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Disposing triggers doOnDispose, which stops the spinner while the views are still bound.
		cancelChatsRequest();
	}

	@Override
	public void onRefresh() {
		fetchChats();
	}

	private void fetchChats() {
		// Cancels any earlier request so an older response cannot overwrite a newer one.
		cancelChatsRequest();
		// The first 100 chats, with no paging. The adapter leaves out chats without messages.
		chatsRequest = ReactiveX.getChatList(0, 100)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.doOnDispose(() -> uiRefreshLayout.setRefreshing(false))
			.subscribe(list -> {
					// Replaces the whole list with the response.
					chatAdapter.setNewDataSet(list);
					uiRefreshLayout.setRefreshing(false);
				},
				e -> {
					// Errors are logged through Logger with the context, and the list keeps its
					// previous contents.
					Logger.enw(TAG, e, getContext());
					uiRefreshLayout.setRefreshing(false);
				});
	}

	private void cancelChatsRequest() {
		if (chatsRequest != null && !chatsRequest.isDisposed()) chatsRequest.dispose();
	}

	@OnClick(R.id.navigation_back_button)
	void onBackClick() {
		// Uses the activity's back handling, which returns to the previous screen.
		getActivity().onBackPressed();
	}

	/**
	 * Assumes the host is MainActivity; any other host makes the cast throw ClassCastException.
	 */
	@OnClick(R.id.direct_new_chat_button)
	void onNewChatClick() {
		((MainActivity) getActivity()).replaceFragment(new StartChatFragment());
	}

	@Override
	public String getFragmentID() {
		// The tag doubles as the fragment id, so MainActivity's transactions tag this screen
		// "DirectChatFragment".
		return TAG;
	}
}
