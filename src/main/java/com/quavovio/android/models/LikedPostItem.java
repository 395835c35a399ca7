/*
 * Groups the posts one user liked, read from the JSON keys "user" and "posts". Sorting puts items
 * with no posts first, then orders the rest by the like date of each list's first post, newest
 * first.
 */
package com.quavovio.android.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LikedPostItem implements Serializable, Comparable {

	private static final String TAG = LikedPostItem.class.getSimpleName();

	@Expose
	@SerializedName("user")
	private UserItem likedUser = new UserItem();

	@Expose
	@SerializedName("posts")
	private List<PostItem> likedPosts = new ArrayList<>();

	public LikedPostItem() {

	}

	public UserItem getLikedUser() {
		return likedUser;
	}

	public void setLikedUser(UserItem likedUser) {
		this.likedUser = likedUser;
	}

	public List<PostItem> getLikedPosts() {
		return likedPosts;
	}

	public void setLikedPosts(List<PostItem> likedPosts) {
		this.likedPosts = likedPosts;
	}

	@Override
	public int compareTo(@NonNull Object o) {
		// Any argument that is not a LikedPostItem throws ClassCastException here. For example,
		// first-post like dates 500 and 300 compare to -1, so the 500 item sorts first.
		LikedPostItem item = (LikedPostItem) o;
		if (likedPosts.isEmpty())
			return item.likedPosts.isEmpty() ? 0 : -1;
		if (item.likedPosts.isEmpty())
			return 1;
		return -Long.compare(getLikedPosts().get(0).getPostLikeDate(), item.getLikedPosts().get(0).getPostLikeDate());
	}

	public int getPostCount(){
		// Guards against a list set to null through the setter or by JSON.
		if (likedPosts == null)
			return 0;
		return likedPosts.size();
	}

}
