package com.quavovio.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Request body for a new chat: an optional title and the ids of the other members.
 */
public class AddChatBody {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("users")
    private ArrayList<String> members;

    public AddChatBody(String title, ArrayList<String> members) {
        this.title = title;
        this.members = members;
    }
}
