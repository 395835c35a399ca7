/*
 * Represents a follow request, extending UserItem with the request id and, through Gson, the
 * follower user. parseFollower fills the inherited user fields from the nested "follower" object,
 * then takes the id from the top level.
 */
package com.quavovio.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FollowerItem extends UserItem {

	// Follow request ID
	@Expose
	@SerializedName("id")
	private String requestID;

	// Follower user
	@Expose
	@SerializedName("follower")
	private UserItem follower;

	// Who to follow
	private UserItem following;

	public FollowerItem() {
		super();
	}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public boolean parseFollower(JSONObject jsonObject){
		if (jsonObject == null)
			return false;

		// When parseUser reports failure, this returns false before the request id is set.
		if (!parseUser(jsonObject.optJSONObject("follower")))
			return false;

		// A JSON null id becomes an empty string instead of being handed to optString.
		setRequestID(jsonObject.isNull("id") ? "" : jsonObject.optString("id"));

		return true;
	}

}
