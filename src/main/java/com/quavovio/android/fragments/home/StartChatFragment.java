/*
 * Lets the user search for people, pick one, and open a one-to-one chat with them. Each search,
 * whether from typing, the search key or resume, disposes the previous request and fetches up to
 * 40 matches from offset 0, leaving out the current user. The Next button creates a chat with the
 * selected user's ID and opens SingleChatActivity with the returned chat ID.
 */
package com.quavovio.android.fragments.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.activity.SingleChatActivity;
import com.quavovio.android.adapters.SelectUsersListAdapter;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.models.FirebaseNotificationItem;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.MainConstants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;

public class StartChatFragment extends CompatFragment {

	@BindView(R.id.progressBar) ProgressBar uiProgressBar;
	@BindView(R.id.search) EditText uiSearchField;
	@BindView(R.id.listView) ListView uiUserListView;

	private Unbinder unbinder;

	/**
	 * Holds only the newest search, so findUsers and onPause can dispose it before results from an
	 * older query land.
	 */
	private Disposable usersObserver;
	private Disposable addChatObserver;

	private final String TAG = "StartChatFragment";
	private SelectUsersListAdapter userListAdapter;
	private ArrayList<UserItem> usersList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		usersList = new ArrayList<>();
		userListAdapter = new SelectUsersListAdapter(usersList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.start_chat_fragment, container, false);
		unbinder = ButterKnife.bind(this, v);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (addChatObserver != null && !addChatObserver.isDisposed()) addChatObserver.dispose();
		unbinder.unbind();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		uiUserListView.setAdapter(userListAdapter);
		uiSearchField.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// The selection is cleared because the search replaces the list it pointed into.
				userListAdapter.resetSelectedPosition();
				MainConstants.hideSoftKeyboard(getActivity());
				String filter = uiSearchField.getText().toString();
				findUsers(filter);
				return true;
			} else {
				// Other editor actions return false, so the field handles them as usual.
				return false;
			}
		});

		// skipInitialValue skips the text already in the field when subscribing; onResume runs
		// that first search instead.
		RxTextView.textChanges(uiSearchField).skipInitialValue().subscribe(text -> {
			userListAdapter.resetSelectedPosition();
			String filter = text.toString();
			findUsers(filter);
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		findUsers(uiSearchField.getText().toString());
	}

	@OnClick(R.id.navigation_back_button)
	void onBackClick() {
		getActivity().onBackPressed();
	}

	@OnClick(R.id.chatNextStepButton)
	void onNextClick() {
		MainConstants.hideSoftKeyboard(getActivity());
		// Without a selected user, only a toast is shown and no chat is created.
		if (userListAdapter.getSelectedUser() == null) {
			Toast.makeText(getContext(), R.string.new_chat_choose_user, Toast.LENGTH_SHORT).show();
		} else {
			UserItem selectedUser = userListAdapter.getSelectedUser();
			Logger.d(TAG, String.format("Selected user: %s", selectedUser.getUserFirstName()));

			// The chat is requested with a list holding just the selected user's ID.
			ArrayList<String> users = new ArrayList<>();
			users.add(selectedUser.getUserID());

			addChatObserver = ReactiveX.addChat(null, users)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(chatID -> {
						FirebaseNotificationItem firebaseItem = new FirebaseNotificationItem();
						firebaseItem.setChatID(chatID);

						startActivity(new Intent(getActivity(), SingleChatActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
							.putExtra("chatId", chatID)
							.putExtra("user", (Serializable)selectedUser.asProfileItem()));
					},
					e -> {
						Logger.enw(TAG, e, getContext());
					});
		}
	}

	private void findUsers(String filter) {
		uiProgressBar.setVisibility(View.VISIBLE);

		// Disposing the previous request first means only the latest query can fill the list;
		// quick typing sends one request per change, and only the last one delivers results.
		if (usersObserver != null && !usersObserver.isDisposed()) usersObserver.dispose();
		usersObserver = ReactiveX.findUsers(0, 40, filter)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(list -> {
					usersList.clear();
					for (UserItem item : list) {
						// The signed-in user is skipped, so a list may show fewer than the 40
						// results fetched.
						if (item.getUserID().equals(MainActivity.prefsUserID)) continue;
						usersList.add(item);
					}
					userListAdapter.setNewDataSet(usersList);
					uiProgressBar.setVisibility(View.GONE);
				},
				e -> {
					// uiProgressBar is checked for null here because it is cleared when the view
					// is unbound.
					if (uiProgressBar != null) uiProgressBar.setVisibility(View.GONE);
					Logger.enw(TAG, e, null);
				});
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops a running search when the screen pauses; onResume starts a new one with the
		// current text.
		if (usersObserver != null && !usersObserver.isDisposed()) usersObserver.dispose();
	}

	@Override
	public String getFragmentID() {
		return "StartChatFragment";
	}

}
